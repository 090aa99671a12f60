/*
 * Maps each relation list kind to its lowercase text; RELEASE_GROUP uses "release_group", so read
 * the text via getValue.
 */
package com.bravaza.jthinksearch.client.schema;

public enum RelationListType
{
    ARTIST("artist"),
    LABEL("label"),
    RECORDING("recording"),
    RELEASE("release"),
    RELEASE_GROUP("release_group"),
    URL("url"),
    WORK("work");

    private RelationListType(String value)
    {
        this.value = value;
    }

    private String value;

    public String getValue()
    {
        return value;
    }
}
