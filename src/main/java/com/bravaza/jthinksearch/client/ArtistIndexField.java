/*
 * Each constant pairs a short artist index field name with a readable description, both fixed at
 * construction and only read through the two getters.
 */
package com.bravaza.jthinksearch.client;

public enum ArtistIndexField
{
    DB_ID("id","Internal Musicbrainz Database Id"),
    ARTIST_ID("arid","Musicbrainz/Discogs Artist Id"),
    ARTIST("artist","Artist Name and Aliases"),
    SOURCE("src","This can be 1 for a MusicBrainz artist or 2 for a Discogs artist");

    /**
     * getName returns this field rather than the enum's own constant name, so ARTIST_ID gives
     * "arid".
     */
    private String name;
    private String description;

    private ArtistIndexField(String name,String description)
    {
        this.name=name;
        this.description=description;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }
}
