/*
 * Gives each release search field the short name used for it in index query strings, so query
 * builders can prefix terms with getName() or compare a field against a known field by that name.
 */
package com.bravaza.jthinksearch.client;

public enum ReleaseIndexField
{
    RELEASE_ID("reid"),
    ARTIST_ID("arid"),
    ARTIST("artist"),
    ARTIST_NAME("artistname"),
    CATALOG_NO("catno"),
    COMMENT("comment"),
    COUNTRY("country"),
    DATE("date"),
    FORMAT("format"),
    LABEL("label"),
    LABEL_ID("laid"),
    NUM_MEDIUMS("mediums"),
    NUM_TRACKS("tracks"),
    NUM_TRACKS_MEDIUM("tracksmedium"),
    PRIMARY_TYPE("primarytype"),
    RELEASE("release"),
    TRACK("track"),
    RELEASE_STORE("releasestore");

    private String name;

    ReleaseIndexField(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }
}
