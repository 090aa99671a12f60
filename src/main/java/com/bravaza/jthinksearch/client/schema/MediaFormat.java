package com.bravaza.jthinksearch.client.schema;

/**
 * Media Format available in MusicBrainz
 * <p/>
 * We use the bitNo attribute because many media are grouped together
 */
public enum MediaFormat
{
    /**
     * Each bit value is a distinct power of two, so formats can be OR-ed into one mask, e.g.
     * CD|VINYL = 3.
     */
    CD("CD", 1), VINYL("Vinyl", 2), CASSETTE("Cassette", 4), DIGITAL_MEDIA("Digital Media", 8);

    private String value;
    /**
     * Must stay a distinct power of two for masks to decode without ambiguity.
     */
    private int bitNo;


    private MediaFormat(String value, int bitNo)
    {
        this.value = value;
        this.bitNo = bitNo;
    }


    public String getValue()
    {
        return value;
    }

    public int getBitNo()
    {
        return bitNo;
    }
}
