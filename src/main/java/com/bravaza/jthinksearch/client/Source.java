package com.bravaza.jthinksearch.client;

/**
 * Source of the data, the value of the src index field
 */
public enum Source
{
    /**
     * Discogs has the id 2, queried as src:2.
     */
    DISCOGS(2);

    private Integer id;

    Source(Integer id)
    {
        this.id = id;
    }

    public Integer getId()
    {
        return id;
    }
}
