/*
 * Maps each artist relation kind to the lowercase text returned by getValue. The text does not
 * always match the constant name: DJMIXER gives "mix-DJ" and PERFORMING_ORCHESTRA gives
 * "performing orchestra". Look values up by getValue, not name().
 */
package com.bravaza.jthinksearch.client.schema;

public enum ArtistRelationType
{
    COMPOSER("composer"),
    CONDUCTOR("conductor"),
    INSTRUMENT("instrument"),
    PERFORMING_ORCHESTRA("performing orchestra"),
    ORCHESTRA("orchestra"),
    REMIXER("remixer"),
    LYRICIST("lyricist"),
    PRODUCER("producer"),
    MIXER("mixer"),
    ENGINEER("engineer"),
    DJMIXER("mix-DJ"),
    PHOTOGRAPHY("photography"),
    TRAVEL("travel"),
    MERCHANDISE("merchandise"),
    LEGAL_REPRESENTATION("legal representation"),
    BOOKING("booking"),
    PUBLISHING("publishing"),
    AUDIO("audio"),
    ARRANGER("arranger"),
    PERFORMER("performer"),
    VOCAL("vocal"),
    CHORUS_MASTER("chorus master"),
    MASTERING("mastering"),
    MISC("misc"),
    MIX("mix"),
    WRITER("writer");

    private ArtistRelationType(String value)
    {
        this.value = value;
    }

    /**
     * Set once by the constructor and never changed.
     */
    private String value;

    public String getValue()
    {
        return value;
    }
}
