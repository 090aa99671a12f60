/*
 * Looks up artists by artist id, by artist name or by database id through a BravazaSearchServer
 * taken from getSearchServer. Each method builds one query string that groups the given values
 * under a single field and restricts it to the given src value. It then asks for up to 100 artist
 * results starting at offset and returns the artist list. A response without an artist list, or
 * any exception during the query, gives an empty list instead.
 */
package com.bravaza.jthinksearch.client;

import com.bravaza.musicschema.Artist;
import com.bravaza.musicschema.Metadata;
import com.bravaza.musicschema.ObjectFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchArtist
{
    private static Logger logger = Logger.getLogger("com.bravaza.jthinksearch.client.SearchArtist");

    public static final int MAX_NO_OF_LOOKUPS_IN_ONE_BATCH_CALL = 20;

    /**
     * Server that the queries are sent through, a new one for each query
     */
    public BravazaSearchServer getSearchServer()
    {
        return new BravazaSearchServer();
    }

    protected List<Artist> queryByArtistId(String logging, List<String> artistIds, Integer src, int offset)
    {
        BravazaSearchServer query = getSearchServer();
        // For ids "a" and "b" with src 1, the finished query is "arid:(a b ) AND src:1"; ids are
        // appended as given, without escaping.
        StringBuilder queryValue = new StringBuilder("arid:(");
        for(String artistId:artistIds)
        {
            queryValue.append(artistId+" ");
        }
        // src must not be null: intValue runs before the try block, so a null src throws instead
        // of returning an empty list.
        queryValue.append(") AND src:"+src.intValue());
        try
        {
            // The limit is fixed at 100, so callers that need more results page by raising offset.
            final Metadata metadata = query.performQuery(logging, queryValue.toString(), 100, offset, "artist");
            if(metadata.getArtistList()!=null)
            {
                return metadata.getArtistList().getArtist();
            }
            else
            {
                // A newly created, empty artist list keeps callers from ever receiving null when
                // nothing matched.
                return new ObjectFactory().createArtistList().getArtist();
            }
        }
        catch (Exception ex)
        {
            // After logging at SEVERE, a failed query returns an empty list, so callers cannot
            // tell it apart from no match.
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return new ArrayList<Artist>();
        }
    }

    protected List<Artist> queryByArtistName(String logging, List<String> artists, Integer src, int offset)
    {
        BravazaSearchServer query = getSearchServer();
        StringBuilder queryValue = new StringBuilder("(");
        for(String artistName:artists)
        {
            // Each name goes through Apostrophier, then becomes an escaped, quoted phrase term
            // ending in a space, such as artist:"Name" ; the terms sit side by side inside the
            // parentheses with no explicit operator between them.
            queryValue.append(QueryTermCreator.createPhraseTerm("artist",Apostrophier.replace(artistName)));
        }

        queryValue.append(") AND src:"+src.intValue());
        try
        {
            final Metadata metadata = query.performQuery(logging, queryValue.toString(), 100, offset, "artist");
            if(metadata.getArtistList()!=null)
            {
                return metadata.getArtistList().getArtist();
            }
            else
            {
                return new ObjectFactory().createArtistList().getArtist();
            }
        }
        catch (Exception ex)
        {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return new ArrayList<Artist>();
        }
    }

    protected List<Artist> queryByArtistDbId(String logging, List<String> artistDbIds, Integer src, int offset)
    {
        BravazaSearchServer query = getSearchServer();
        StringBuilder queryValue = new StringBuilder("id:(");
        for(String artistId:artistDbIds)
        {
            queryValue.append(artistId+" ");
        }
        queryValue.append(") AND src:"+src.intValue());
        try
        {
            final Metadata metadata = query.performQuery(logging, queryValue.toString(), 100, offset, "artist");
            if(metadata.getArtistList()!=null)
            {
                return metadata.getArtistList().getArtist();
            }
            else
            {
                return new ObjectFactory().createArtistList().getArtist();
            }
        }
        catch (Exception ex)
        {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return new ArrayList<Artist>();
        }
    }
}
