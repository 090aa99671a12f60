/*
 * Builds search query strings from artist, release, track, barcode, catalogue number or artist-id
 * criteria and sends each one to BravazaSearchServer.performQuery, asking for "release" results.
 * Each builder ends its query with " AND src:<n>", so every search is limited to one source.
 * Several builders share the same optional track-count filter: an exact numeric term when only a
 * minimum is given, or a range when a maximum is allowed. Each call creates its own server object,
 * and the static logger is the only state shared between calls. A null release list or any failure
 * inside the query call becomes an empty result, so callers always receive a list and never null.
 */
package com.bravaza.jthinksearch.client;

import com.bravaza.musicschema.Metadata;
import com.bravaza.musicschema.ObjectFactory;
import com.bravaza.musicschema.Release;
import com.bravaza.musicschema.ReleaseList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchRelease
{
    /**
     * Used only to record failures at SEVERE level with the exception attached, just before an
     * empty result is returned.
     */
    private static Logger logger = Logger.getLogger("com.bravaza.jthinksearch.client.SearchRelease");

    public final static int MAX_NO_OF_LOOKUPS_IN_ONE_BATCH_CALL = 20;


    /**
     * Query for matches by artist and release and track total
     *
     * @param logging Tag set used for logging
     *
     * @param artist
     * @param release
     * @param tracks
     *
     * @return matches
     */
    protected ReleaseList queryByReleaseAndArtistAndTrackTotal(String logging, String artist, String release,Integer tracks, Integer src)
    {
        // The single artist and release are wrapped in sets so the multi-value builder can be
        // reused. That call fixes the result count at 10 and uses phrase matching for the release.
        // Because useTrackCountMax is false, tracks becomes an exact track-count term, or no count
        // filter at all when it is null.
        Set<String> artists = new HashSet<String>();
        Set<String> releases = new HashSet<String>();
        artists.add(artist);
        releases.add(release);
        return queryByReleasesAndArtists(logging,artists,releases,10,false,tracks,false,null,src);
    }

    /**
     * Query for matches by releases and artists using phrase or fuzzy search
     *
     * @param logging Tag set used for logging
     *
     * @param artists
     * @param releases
     * @param result
     * @param isFuzzy
     * @param trackCountMin
     * @param useTrackCountMax
     * @param trackCountMax
     *
     * @return matches
     */
    protected ReleaseList queryByReleasesAndArtists(String logging, Set<String> artists, Set<String> releases, Integer result, boolean isFuzzy,Integer trackCountMin,boolean useTrackCountMax, Integer trackCountMax, Integer src)
    {
        // A fresh server object per call, so this method holds no connection state between calls.
        BravazaSearchServer query = new BravazaSearchServer();

        StringBuilder queryValue = new StringBuilder();
        // Both sets empty means there is nothing to search on, so an empty list comes back without
        // contacting the server. The sets themselves must not be null, or size() throws before
        // this check finishes.
        if((artists.size() == 0) && (releases.size() == 0))
        {
            return new ObjectFactory().createReleaseList();
        }

        //Wrap entire query in brackets
        queryValue.append(" (");

        // Artist names always use fuzzy terms, whatever isFuzzy says. Each artist term is appended
        // straight after the previous one, with no operator added here.
        if(artists.size() > 0)
        {
            queryValue.append(" (");
            for(String artist: artists)
            {
                queryValue.append(QueryTermCreator.createFuzzyTerm(ReleaseIndexField.ARTIST.getName(), Apostrophier.replace(artist)));
            }
            queryValue.append(")");
        }

        if(releases.size() > 0)
        {
            // AND is written only when an artist group comes before the release group, so a
            // release-only query does not start with a dangling operator.
            if(artists.size() > 0)
            {
                queryValue.append(" AND ");
            }

            queryValue.append(" (");
            // isFuzzy affects only the release titles. It picks fuzzy terms or exact phrase terms
            // for every release in the set.
            if(isFuzzy)
            {
                for(String release: releases)
                {
                    queryValue.append(QueryTermCreator.createFuzzyTerm(ReleaseIndexField.RELEASE.getName(),Apostrophier.replace(release)));
                }
            }
            else
            {
                for(String release: releases)
                {
                    queryValue.append(QueryTermCreator.createPhraseTerm(ReleaseIndexField.RELEASE.getName(),Apostrophier.replace(release)));
                }
            }
            queryValue.append(")");
        }

        // Closes the outer bracket opened before the artist group. The track-count and source
        // clauses therefore AND against the combined artist and release condition.
        queryValue.append(")");

        // The track-count filter is added only when a minimum is present. For example, min 12 with
        // useTrackCountMax false gives an exact numeric term for 12. Min 12 with useTrackCountMax
        // true and max 15 gives the range 12 to 15. If the max is null, the range becomes 12 to
        // "10000". trackCountMax is ignored unless useTrackCountMax is true.
        if(trackCountMin != null)
        {
            queryValue.append(" AND ");
            if(useTrackCountMax)
            {
                if(trackCountMax != null)
                {
                    queryValue.append(QueryTermCreator.createTermRange(ReleaseIndexField.NUM_TRACKS.getName(), trackCountMin.toString(), trackCountMax.toString()));
                }
                else
                {
                    queryValue.append(QueryTermCreator.createTermRange(ReleaseIndexField.NUM_TRACKS.getName(), trackCountMin.toString(), "10000"));
                }
            }
            else
            {
                queryValue.append(QueryTermCreator.createNumericTerm(ReleaseIndexField.NUM_TRACKS.getName(), trackCountMin.toString()));
            }
        }
        // src must be non-null. intValue() runs outside the try block, so a null throws straight
        // to the caller instead of producing an empty list.
        queryValue.append(" AND src:"+ src.intValue());
        try
        {
            // The arguments are the logging tag, the built query, the maximum number of results, a
            // start offset of 0 (always the first page), and the result type "release".
            Metadata doc = query.performQuery(logging, queryValue.toString(),result, 0, "release");
            ReleaseList releaseList = doc.getReleaseList();
            // The server document may carry no release list at all. That case is turned into an
            // empty list so callers never have to check for null.
            if(releaseList== null)
            {
                return new ObjectFactory().createReleaseList();
            }
            else
            {
                return releaseList;
            }
        }
        catch(Exception ex)
        {
            // Any exception from the query or from reading the document is logged, and an empty
            // list is returned. Callers cannot tell a failed search apart from a search with no
            // matches.
            logger.log(Level.SEVERE,ex.getMessage(),ex);
            return new ObjectFactory().createReleaseList();
        }
    }

    /**
     * Searches release track titles only, either fuzzy or as exact phrases depending on isFuzzy.
     * It then applies the same optional track-count and source filters as the artist and release
     * search.
     */
    protected ReleaseList queryByTrackTitles(String logging, Set<String> titles,Integer result, boolean isFuzzy, Integer trackCountMin,boolean useTrackCountMax, Integer trackCountMax, Integer src)
    {
        BravazaSearchServer query = new BravazaSearchServer();
        StringBuilder queryValue = new StringBuilder();
        // Unlike the artist and release builder, this one accepts a null set and treats it the
        // same as an empty one: it returns an empty list without querying.
        if((titles == null) || (titles.size() == 0))
        {
            return new ObjectFactory().createReleaseList();
        }
        queryValue.append(" (");
        // Every title uses the same match mode, chosen per call rather than per title. The terms
        // are appended one after another inside a single bracket.
        for(String title: titles)
        {
            if(isFuzzy)
            {
                queryValue.append(QueryTermCreator.createFuzzyTerm(ReleaseIndexField.TRACK.getName(), title));
            }
            else
            {
                queryValue.append(QueryTermCreator.createPhraseTerm(ReleaseIndexField.TRACK.getName(), title));
            }
        }
        queryValue.append(")");

        // This follows the same track-count rule as the other builders: an exact term when no
        // maximum is used, otherwise a range capped at "10000" when no maximum is given.
        if(trackCountMin != null)
        {
            queryValue.append(" AND ");
            if(useTrackCountMax)
            {
                if(trackCountMax != null)
                {
                    queryValue.append(QueryTermCreator.createTermRange(ReleaseIndexField.NUM_TRACKS.getName(), trackCountMin.toString(), trackCountMax.toString()));
                }
                else
                {
                    queryValue.append(QueryTermCreator.createTermRange(ReleaseIndexField.NUM_TRACKS.getName(), trackCountMin.toString(), "10000"));
                }
            }
            else
            {
                queryValue.append(QueryTermCreator.createNumericTerm(ReleaseIndexField.NUM_TRACKS.getName(), trackCountMin.toString()));
            }
        }
        queryValue.append(" AND src:"+ src.intValue());

        try
        {
            Metadata doc = query.performQuery(logging, queryValue.toString(),result, 0, "release");
            ReleaseList releaseList = doc.getReleaseList();
            if(releaseList== null)
            {
                return new ObjectFactory().createReleaseList();
            }
            else
            {
                return releaseList;
            }
        }
        catch(Exception ex)
        {
            logger.log(Level.SEVERE,ex.getMessage(),ex);
            return new ObjectFactory().createReleaseList();
        }
    }

    /**
     * Query for matches by track and artist using exact/fuzzy track search
     *
     * @param logging Tag set used for logging
     *
     * @param artist
     * @param track
     * @param tracks
     * @param isFuzzy
     * @return matches
     */
    protected ReleaseList queryByTrackAndArtist(String logging, String artist, String track, Integer tracks, boolean useTrackCountMax,Integer trackCountMax,Integer result, boolean isFuzzy, Integer src)
    {
        // Combines one artist with one track title. isFuzzy only switches the artist between a
        // fuzzy term and a plain term. The track is always an exact phrase.
        BravazaSearchServer query = new BravazaSearchServer();
        StringBuilder queryValue = new StringBuilder();
        if(isFuzzy)
        {
            queryValue.append(QueryTermCreator.createFuzzyTerm(ReleaseIndexField.ARTIST.getName(),Apostrophier.replace(artist)));
        }
        else
        {
            queryValue.append(QueryTermCreator.createTerm(ReleaseIndexField.ARTIST.getName(), Apostrophier.replace(artist)));
        }
        queryValue.append(" AND ");
        // The track is not null-checked here, unlike in queryByTrackAndArtistAndRelease. A value
        // is expected for both artist and track.
        queryValue.append(QueryTermCreator.createPhraseTerm(ReleaseIndexField.TRACK.getName(), Apostrophier.replace(track)));

        // Here tracks is the minimum track count, not a title. A null value leaves the track count
        // unrestricted.
        if(tracks != null)
        {
            queryValue.append(" AND ");
            if(useTrackCountMax)
            {
                if(trackCountMax != null)
                {
                    queryValue.append(QueryTermCreator.createTermRange(ReleaseIndexField.NUM_TRACKS.getName(),tracks.toString(),trackCountMax.toString()));
                }
                else
                {
                    queryValue.append(QueryTermCreator.createTermRange(ReleaseIndexField.NUM_TRACKS.getName(),tracks.toString(),"10000"));
                }
            }
            else
            {
                queryValue.append(QueryTermCreator.createNumericTerm(ReleaseIndexField.NUM_TRACKS.getName(),tracks.toString()));
            }
        }
        queryValue.append(" AND src:"+ src.intValue());
        try
        {
            // The offset is 0 and the result count is whatever the caller passes, so only the
            // first page of matches is fetched.
            Metadata metadata = query.performQuery(logging, queryValue.toString(), result, 0, "release");
            ReleaseList releaseList = metadata.getReleaseList();
            if(releaseList== null)
            {
                return new ObjectFactory().createReleaseList();
            }
            else
            {
                return releaseList;
            }
        }
        catch(Exception ex)
        {
            logger.log(Level.SEVERE,ex.getMessage(),ex);
            return new ObjectFactory().createReleaseList();
        }
    }

    /**
     * Query for matches one or more tracks and a single artist using exact or fuzzy search
     *
     * @param logging Tag set used for logging
     *
     * @param artist
     * @param tracks
     * @param result
     * @param isFuzzy
     * @param trackCountMin
     * @param useTrackCountMax
     * @param trackCountMax
     * @return matches
     */
    protected ReleaseList queryByTracksAndArtist(String logging, String artist, Set<String> tracks, Integer result, boolean isFuzzy, Integer trackCountMin,boolean useTrackCountMax,Integer trackCountMax, Integer src)
    {
        // Combines one artist with a set of track titles. The artist follows the same
        // fuzzy-or-plain rule as queryByTrackAndArtist, but here isFuzzy also controls the
        // track-title terms.
        BravazaSearchServer query = new BravazaSearchServer();
        StringBuilder queryValue = new StringBuilder();
        if(isFuzzy)
        {
            queryValue.append(QueryTermCreator.createFuzzyTerm(ReleaseIndexField.ARTIST.getName(),Apostrophier.replace(artist)));
        }
        else
        {
            queryValue.append(QueryTermCreator.createTerm(ReleaseIndexField.ARTIST.getName(), Apostrophier.replace(artist)));
        }

        //A bit more tricky if sending multiple track titles
        queryValue.append(" AND ");

        queryValue.append(" (");
        // The set is copied into a list so the last title can be reached by index and written
        // without the trailing "AND ". Because the titles are joined with AND, the order they come
        // out of the set does not change which releases match.
        List<String> tracksAsList = new ArrayList<String>(tracks);
        // A single title is written on its own. With several titles, for example {A, B, C}, the
        // loop writes A and B each followed by "AND ", then C is appended last, so every title
        // must be present on the release.
        if(tracksAsList.size() == 1)
        {
            if(isFuzzy)
            {
                queryValue.append(QueryTermCreator.createFuzzyTerm(ReleaseIndexField.TRACK.getName(), Apostrophier.replace(tracksAsList.get(0))));
            }
            else
            {
                queryValue.append(QueryTermCreator.createPhraseTerm(ReleaseIndexField.TRACK.getName(), Apostrophier.replace(tracksAsList.get(0))));
            }
        }
        else if (tracksAsList.size() > 1)
        {
            for(int i=0;i< tracksAsList.size()-1;i++)
            {
                if(isFuzzy)
                {
                    queryValue.append(QueryTermCreator.createFuzzyTerm(ReleaseIndexField.TRACK.getName(),Apostrophier.replace(tracksAsList.get(i)))+"AND ");
                }
                else
                {
                    queryValue.append(QueryTermCreator.createPhraseTerm(ReleaseIndexField.TRACK.getName(),Apostrophier.replace(tracksAsList.get(i)))+"AND ");
                }
            }

            if(isFuzzy)
            {
                queryValue.append(QueryTermCreator.createFuzzyTerm(ReleaseIndexField.TRACK.getName(), Apostrophier.replace(tracksAsList.get(tracksAsList.size()-1))));
            }
            else
            {
                queryValue.append(QueryTermCreator.createPhraseTerm(ReleaseIndexField.TRACK.getName(), Apostrophier.replace(tracksAsList.get(tracksAsList.size()-1))));
            }
        }
        // Closes the track-title bracket. The filters after it AND against the artist term and the
        // whole title group.
        queryValue.append(") ");

        // This follows the same track-count rule as the other builders, with "10000" as the upper
        // bound when a maximum is allowed but not supplied.
        if(trackCountMin != null)
        {
            queryValue.append(" AND ");
            if(useTrackCountMax)
            {
                if(trackCountMax != null)
                {
                    queryValue.append(QueryTermCreator.createTermRange(ReleaseIndexField.NUM_TRACKS.getName(),trackCountMin.toString(),trackCountMax.toString()));
                }
                else
                {
                    queryValue.append(QueryTermCreator.createTermRange(ReleaseIndexField.NUM_TRACKS.getName(),trackCountMin.toString(),"10000"));
                }
            }
            else
            {
                queryValue.append(QueryTermCreator.createNumericTerm(ReleaseIndexField.NUM_TRACKS.getName(),trackCountMin.toString()));
            }
        }
        queryValue.append(" AND src:"+ src.intValue());
        try
        {
            // Only the first page, up to result matches, is requested.
            Metadata metadata = query.performQuery(logging, queryValue.toString(), result, 0, "release");
            ReleaseList releaseList = metadata.getReleaseList();
            if(releaseList== null)
            {
                return new ObjectFactory().createReleaseList();
            }
            else
            {
                return releaseList;
            }
        }
        catch(Exception ex)
        {
            logger.log(Level.SEVERE,ex.getMessage(),ex);
            return new ObjectFactory().createReleaseList();
        }
    }

    /**
     * Query for matches
     *
     * @param logging Tag set used for logging
     *
     * @param query
     * @param max
     * @return matches
     */
    protected List<Release> query(String logging, String query, Integer max, Integer src)
    {
        // Takes a query string the caller has already built and only appends the source
        // restriction. The query text is sent unchanged apart from that suffix.
        BravazaSearchServer server = new BravazaSearchServer();
        StringBuilder queryValue = new StringBuilder(query);
        queryValue.append(" AND src:"+ src.intValue());
        try
        {
            // max limits the number of results, and the offset is fixed at 0. The release list is
            // unwrapped here, so this method returns a plain List rather than a ReleaseList.
            Metadata doc = server.performQuery(logging, queryValue.toString(),max, 0, "release");
            ReleaseList releaseList = doc.getReleaseList();
            if(releaseList== null)
            {
                // When the document has no release list, the list from a freshly created
                // ReleaseList is returned, so callers get an empty list instead of null.
                return new ObjectFactory().createReleaseList().getRelease();
            }
            else
            {
                return releaseList.getRelease();
            }
        }
        catch(Exception ex)
        {
            logger.log(Level.SEVERE,ex.getMessage(),ex);
            return new ObjectFactory().createReleaseList().getRelease();
        }
    }

    /**
     * Query for matches by barcode
     *
     * @param logging Tag set used for logging
     *
     * @param barcode
     * @param max
     * @return matches
     */
    protected List<Release> queryByBarcode(String logging, String barcode, Integer max, Integer src)
    {
        BravazaSearchServer server = new BravazaSearchServer();
        // The barcode is appended directly after the field name, without going through
        // QueryTermCreator or Apostrophier.
        StringBuilder queryValue = new StringBuilder("barcode:"+barcode);
        queryValue.append(" AND src:"+ src.intValue());
        try
        {
            // This uses the same call shape as query: up to max results starting from the first
            // match, with a missing list or any exception becoming an empty list.
            Metadata doc = server.performQuery(logging, queryValue.toString(),max, 0, "release");
            ReleaseList releaseList = doc.getReleaseList();
            if(releaseList== null)
            {
                return new ObjectFactory().createReleaseList().getRelease();
            }
            else
            {
                return releaseList.getRelease();
            }
        }
        catch(Exception ex)
        {
            logger.log(Level.SEVERE,ex.getMessage(),ex);
            return new ObjectFactory().createReleaseList().getRelease();
        }
    }

    /**
     * Query for matches by catno
     *
     * @param logging Tag set used for logging
     *
     * @param catno
     * @param max
     * @return matches
     */
    protected List<Release> queryByCatno(String logging, String catno, Integer max, Integer src)
    {
        BravazaSearchServer server = new BravazaSearchServer();
        // The catno value is sent as an escaped phrase, so spaces and slashes stay part of it.
        StringBuilder queryValue = new StringBuilder(QueryTermCreator.createPhraseTerm(ReleaseIndexField.CATALOG_NO.getName(), catno));
        queryValue.append(" AND src:"+ src.intValue());
        try
        {
            // Returns up to max releases from the first page. Failure handling matches the barcode
            // search.
            Metadata doc = server.performQuery(logging, queryValue.toString(),max, 0, "release");
            ReleaseList releaseList = doc.getReleaseList();
            if(releaseList== null)
            {
                return new ObjectFactory().createReleaseList().getRelease();
            }
            else
            {
                return releaseList.getRelease();
            }
        }
        catch(Exception ex)
        {
            logger.log(Level.SEVERE,ex.getMessage(),ex);
            return new ObjectFactory().createReleaseList().getRelease();
        }
    }

    /**
     * Query: Query for matches using supplied artistIds
     *
     * @param logging Tag set used for logging
     *
     * @param artistIds
     * @param src
     * @param offset
     * @return matches
     */
    protected List<Release> queryByArtistId(String logging, List<String> artistIds, Integer src, int offset)
    {
        // Builds one query that asks for releases by any of the given artist ids. For example, ids
        // x and y with src 2 produce "arid:(x y ) AND src:2".
        BravazaSearchServer query = new BravazaSearchServer();

        StringBuilder queryValue = new StringBuilder("arid:(");
        for(String artistId:artistIds)
        {
            // Each id is followed by a space, so a trailing space sits inside the closing bracket.
            queryValue.append(artistId + " ");
        }
        queryValue.append(") AND src:"+ src.intValue());

        try
        {
            // Page size is fixed at 100, and the offset chooses where the page starts. Getting
            // more than 100 releases needs further calls with larger offsets.
            int maxInBatch = 100;
            Metadata doc = query.performQuery(logging, queryValue.toString(),maxInBatch, offset, "release");

            if(doc.getReleaseList() != null)
            {
                return doc.getReleaseList().getRelease();
            }
            else
            {
                return new ObjectFactory().createReleaseList().getRelease();
            }
        }
        catch(Exception ex)
        {
            logger.log(Level.SEVERE,ex.getMessage(),ex);
            // On failure this returns a new empty ArrayList rather than the factory-made list, but
            // callers see an empty result in both cases.
            return new ArrayList<Release>();
        }

    }

    /**
     * Query for matches by artist and release and single track using exact or fuzzy search
     *
     * @param logging Tag set used for logging
     * @param artist
     * @param track
     * @param release
     * @param tracks
     * @param trackCountMax
     * @param result
     * @param isFuzzy
     * @return matches
     */
    protected ReleaseList queryByTrackAndArtistAndRelease(String logging, String artist, String track, String release, Integer tracks, boolean useTrackCountMax,Integer trackCountMax,Integer result, boolean isFuzzy, Integer src)
    {
        // Starts from the artist term and then ANDs on each optional part that is present. A null
        // track or a null release simply drops that clause, so at minimum the query is artist plus
        // source.
        BravazaSearchServer query = new BravazaSearchServer();
        StringBuilder queryValue = new StringBuilder();
        if(isFuzzy)
        {
            queryValue.append(QueryTermCreator.createFuzzyTerm(ReleaseIndexField.ARTIST.getName(),Apostrophier.replace(artist)));
        }
        else
        {
            queryValue.append(QueryTermCreator.createTerm(ReleaseIndexField.ARTIST.getName(), Apostrophier.replace(artist)));
        }

        //Track
        if(track != null)
        {
            queryValue.append(" AND ");
            // The track is always matched as an exact phrase, even when isFuzzy is true. isFuzzy
            // affects only the artist term.
            queryValue.append(QueryTermCreator.createPhraseTerm(ReleaseIndexField.TRACK.getName(), Apostrophier.replace(track)));
        }

        //Release
        if(release != null)
        {
            queryValue.append(" AND ");
            // The release title is likewise always an exact phrase, independent of isFuzzy.
            queryValue.append(QueryTermCreator.createPhraseTerm(ReleaseIndexField.RELEASE.getName(), Apostrophier.replace(release)));
        }

        //Track No
        if(tracks != null)
        {
            queryValue.append(" AND ");
            if(useTrackCountMax)
            {
                if(trackCountMax != null)
                {
                    queryValue.append(QueryTermCreator.createTermRange(ReleaseIndexField.NUM_TRACKS.getName(), tracks.toString(), trackCountMax.toString()));
                }
                else
                {
                    queryValue.append(QueryTermCreator.createTermRange(ReleaseIndexField.NUM_TRACKS.getName(), tracks.toString(), "10000"));
                }
            }
            else
            {
                queryValue.append(QueryTermCreator.createNumericTerm(ReleaseIndexField.NUM_TRACKS.getName(), tracks.toString()));
            }
        }
        queryValue.append(" AND src:"+ src.intValue());
        try
        {

            // Fetches up to result matches from offset 0. A missing release list or an exception
            // gives an empty ReleaseList rather than null.
            Metadata metadata = query.performQuery(logging, queryValue.toString(),result, 0, "release");
            ReleaseList releaseList = metadata.getReleaseList();
            if(releaseList== null)
            {
                return new ObjectFactory().createReleaseList();
            }
            else
            {
                return releaseList;
            }
        }
        catch(Exception ex)
        {
            logger.log(Level.SEVERE,ex.getMessage(),ex);
            return new ObjectFactory().createReleaseList();
        }
    }

}
