package com.bravaza.jthinksearch.client;

import com.bravaza.jthinksearch.client.exception.NetworkRetriesExceededException;
import com.bravaza.musicschema.Artist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscogsSearchArtist extends SearchArtist
{
     /**
      * Every query creates a new DiscogsSearchServer, so the static query counter is shared across
      * all instances.
      */
     public BravazaSearchServer getSearchServer() {return new DiscogsSearchServer();}

    /**  Performs query by artist id
     *
     * @param logging
     * @param artistId
     * @return
     * @throws NetworkRetriesExceededException
     */
    public Artist queryByArtistId(String logging,String artistId) throws NetworkRetriesExceededException
    {
        // Returns only the first match; an empty result gives null, and any further matches are
        // dropped.
        List<Artist> artists = queryByArtistId(logging,Arrays.asList(artistId));
        if(artists.size()==0)
        {
            return null;
        }
        else
        {
            return artists.get(0);
        }
    }

    /**
     * Performs query by Artist Id
     *
     * @param logging
     * @param artistIds
     * @return
     * @throws NetworkRetriesExceededException
     */
    public List<Artist> queryByArtistId(String logging,List<String> artistIds) throws NetworkRetriesExceededException
    {
        // First page, starting at offset 0, filtered by the Discogs source id.
        return super.queryByArtistId(logging,artistIds,Source.DISCOGS.getId(),0);
    }

    /**  Performs query by Artist Id but with an offset set to support paging
     *
     * @param logging
     * @param artistIds
     * @param offset
     * @return
     * @throws NetworkRetriesExceededException
     */
    public List<Artist> queryByArtistId(String logging,List<String> artistIds, int offset)  throws NetworkRetriesExceededException
    {
        return super.queryByArtistId(logging,artistIds,Source.DISCOGS.getId(),offset);
    }

    /**  Performs exhaustive query by Artist Id
     *
     * @param logging
     * @param artistIds
     * @return
     * @throws NetworkRetriesExceededException
     */
    public List<Artist> queryAllByArtistId(String logging,List<String> artistIds)  throws NetworkRetriesExceededException
    {
        List<Artist> mbArtists = new ArrayList<Artist>();
        List<Artist> tmpArtists = queryByArtistId(logging,artistIds);
        mbArtists.addAll(tmpArtists);
        int i =1;
        // Paging goes on only while a full page of 100 comes back, with offsets 100, 200 and so
        // on; a short or empty page ends it.
        while(tmpArtists.size() == 100)
        {
            tmpArtists = queryByArtistId(logging,artistIds,100 * i);
            mbArtists.addAll(tmpArtists);
            i++;
        }
        return mbArtists;
    }

    /** Performs standard query by Artist Name
     *
     * @param logging
     * @param artistName
     * @return
     * @throws NetworkRetriesExceededException
     */
    public List<Artist> queryByArtistName(String logging,String artistName) throws NetworkRetriesExceededException
    {
        // A single name is wrapped in a fixed-size list and searched in the same way as several
        // names.
        return queryByArtistName(logging, Arrays.asList(artistName));
    }

    /** Performs  query for one or more artists
     *
     * @param logging
     * @param artistNames  List of one or more artist names
     * @return List of artists
     * @throws NetworkRetriesExceededException
     */
    public List<Artist> queryByArtistName(String logging,List<String> artistNames) throws NetworkRetriesExceededException
    {
        return super.queryByArtistName(logging,artistNames,Source.DISCOGS.getId(),0);
    }

    /** Performs  query for one or more artists but with an offset set to support paging
     *
     * @param logging
     * @param artistNames  List of one or more artist names
     * @param offset for paging
     * @return List of artists
     * @throws NetworkRetriesExceededException
     */
    public List<Artist> queryByArtistName(String logging,List<String> artistNames, int offset)
            throws NetworkRetriesExceededException
    {
        return super.queryByArtistName(logging,artistNames,Source.DISCOGS.getId(),offset);
    }
}
