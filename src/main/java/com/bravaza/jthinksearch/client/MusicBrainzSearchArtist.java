package com.bravaza.jthinksearch.client;

import com.bravaza.musicschema.Artist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Search for MusicBrainz Artists
 */
public class MusicBrainzSearchArtist extends SearchArtist
{


    /**
     * Obtain Metadata for single artistId
     *
     * @param artistId  artistId for query
     * @return first artist found, null if none
     */
    public  Artist queryByArtistId(String logging, String artistId)
    {

        // The single id is wrapped in a list so it uses the list query; any extra matches beyond
        // the first are dropped.
        List <String> ids = Arrays.asList(artistId);

        List<Artist> artists = queryByArtistId(logging, ids);
        if(artists.size() == 0)
        {
            return null;
        }
        else
        {
            return artists.get(0);
        }
    }

    /**
     * Obtain Metadata for ArtistIds
     *
     * @param artistIds  List of artistId for query
     */
    public  List<Artist> queryByArtistId(String logging, List<String> artistIds)
    {

        // The 1 is the source code passed for MusicBrainz, and 0 is the starting offset.
        return super.queryByArtistId(logging, artistIds, 1, 0);
    }

    /**
     * Obtain Metadata ArtistIds
     *
     * @param artistIds  List of artistId for query
     * @param offset offset to return from
     */
    public  List<Artist> queryByArtistId(String logging, List<String> artistIds, int offset)
    {

        return super.queryByArtistId(logging, artistIds,1,  offset);
    }

    /**
     * Obtain All Musicbrainz Artists for ArtistIds, fetched in batches of 100
     */
    public List<Artist> queryAllByArtistId(String logging, List<String> artistIds)
    {
        List<Artist> mbArtists = new ArrayList<Artist>();

        List<Artist> tmpArtists = queryByArtistId(logging, artistIds);
        mbArtists.addAll(tmpArtists);
        int i = 1;
        // Paging works like the release version: offsets go up in steps of 100 while pages come
        // back full, and a short page stops it.
        while(tmpArtists.size() == 100)
        {
            tmpArtists = queryByArtistId(logging, artistIds, (100 * i));
            mbArtists.addAll(tmpArtists);
            i++;
        }

        return mbArtists;
    }

    /**
     * Search By Artist Name
     * @return Artists matching the name
     */
    public List<Artist> queryByArtistName(String logging, String name)
    {
        return queryByArtistName(logging, Arrays.asList(name));
    }

    /**
     * Search By Artist Name
     * @return Artists matching the names
     */
    public List<Artist> queryByArtistName(String logging, List<String> artistName)
    {
        return super.queryByArtistName(logging, artistName, 1,0);
    }

    /**
     * Search By Artist Name
     * @param offset offset to return from
     * @return Artists matching the names
     */
    public List<Artist> queryByArtistName(String logging, List<String> artistName, int offset)
    {
        return super.queryByArtistName(logging, artistName, 1,offset);
    }

    /**
     * Search By Artist dbId
     *
     * @return Artists with those ids
     */
    public List<Artist> queryByArtistDbId(String logging, List<String> artistDbIds)
    {
        return super.queryByArtistDbId(logging, artistDbIds, 1,0);
    }

    /**
     * Search By Artist dbId
     *
     * @param offset offset to return from
     * @return Artists with those ids
     */
    public List<Artist> queryByArtistDbId(String logging, List<String> artistDbIds, int offset)
    {
        return super.queryByArtistDbId(logging, artistDbIds, 1,offset);
    }


    /**
     * Search By Artist dbId
     * @return Artist with that id, null if not found
     */
    public Artist queryByArtistDbId(String logging, String artistDbId)
    {
        // With several matches, only the first in server order is returned.
        List<Artist> artists = queryByArtistDbId(logging, Arrays.asList(artistDbId));
        if(artists.size() == 0)
        {
            return null;
        }
        else
        {
            return artists.get(0);
        }
    }
}
