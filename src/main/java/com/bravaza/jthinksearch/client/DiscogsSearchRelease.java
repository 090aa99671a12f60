package com.bravaza.jthinksearch.client;

import com.bravaza.musicschema.Metadata;
import com.bravaza.musicschema.ObjectFactory;
import com.bravaza.musicschema.Release;
import com.bravaza.musicschema.ReleaseList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Search Bravaza search server for Discogs releases
 */
public class DiscogsSearchRelease extends SearchRelease
{
    /**
     * Create the logger
     */
    private static Logger logger = Logger.getLogger("com.bravaza.jthinksearch.client.DiscogsSearchRelease");


    /**
     * Search by Release and Artist
     */
    public ReleaseList queryByReleaseAndArtistAndTrackTotal(String logging, String artistCredits, String album, Integer trackCount)
    {
        // The trailing 2 is the source code for Discogs, the same value this class hard-codes as
        // src:2 in its own id query.
        return super.queryByReleaseAndArtistAndTrackTotal(logging, artistCredits, album, trackCount, 2);
    }

    /**
     * Search by List of Track Titles and Artists names with fuzzy matching,
     *
     * If there are many identical track titles, (such as Intro, Outro etc) then
     * searching by track title only may bring back false matches on irrelevant releases
     * so put an Artist in the field if you have one, and it should help to refine your search.
     *
     * @param limit         max hits to return 0 means all (limit=0)
     * @return  ReleaseList sorted with most relevant first
     *
     */
    public ReleaseList queryByTracksAndArtist(String logging, String artistCredits, Set<String> tracks, Integer limit, boolean isFuzzy, Integer trackCount, boolean allowMoreTracks, Integer trackCountMax)
    {
        return super.queryByTracksAndArtist(logging, artistCredits, tracks, limit, isFuzzy, trackCount, allowMoreTracks,trackCountMax, 2);
    }

    /**
     * Search by Multiple List of Artist and Multiple List of Releases
     *
     * @param limit         max hits to return 0 means all (limit=0)
     * @return  ReleaseList sorted with most relevant first
     */
    public ReleaseList queryByReleasesAndArtists(String logging, Set<String> artistCredits, Set<String> releases, Integer limit, boolean isFuzzy, Integer trackCount, boolean allowMoreTracks)
    {
        return super.queryByReleasesAndArtists(logging, artistCredits, releases, limit, isFuzzy, trackCount, allowMoreTracks, null, 2);
    }

    /**
     * Search by Multiple List of Artist and Multiple List of Releases
     *
     * @param limit         max hits to return 0 means all (limit=0)
     * @return  ReleaseList sorted with most relevant first
     */
    public ReleaseList queryByReleasesAndArtists(String logging, Set<String> artistCredits, Set<String> releases, Integer limit, boolean isFuzzy, Integer trackCount, boolean allowMoreTracks, Integer trackCountMax)
    {
        return super.queryByReleasesAndArtists(logging, artistCredits, releases, limit, isFuzzy, trackCount, allowMoreTracks, trackCountMax, 2);
    }

    /**
     * Search by Track and Artist
     *
     * @param limit         max hits to return 0 means all (limit=0)
     */
    public ReleaseList queryByTrackAndArtist(String logging, String artistCredits, String track, Integer trackCount, boolean allowMoreTracks, Integer trackCountMax, Integer limit, boolean isFuzzy)
    {
        return super.queryByTrackAndArtist(logging, artistCredits, track, trackCount, allowMoreTracks, trackCountMax, limit, isFuzzy, 2);
    }

    /**
     * Search by Track and Artist without any track count restriction
     */
    public ReleaseList queryByTrackAndArtist(String logging, String artistCredits, String track, Integer limit, boolean isFuzzy)
    {
        return super.queryByTrackAndArtist(logging, artistCredits, track, null, true, null, limit, isFuzzy, 2);
    }


    /**
     * Obtain Discogs Release for ReleaseId
     *
     * @return the release, or null unless exactly one release was found
     */
    public  Release queryByReleaseId(String logging, Integer id)
    {

        // The single id is wrapped in a list so that it shares the batched query path used for
        // many ids.
        List <Integer>ids = new ArrayList<Integer>();
        ids.add(id);

        List<Release> releases = doQueryByReleaseId(logging, ids);
        // Both zero and several matches give null, so a caller cannot tell "not found" from
        // "ambiguous".
        if(releases != null && releases.size() == 1)
        {
            return releases.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * Obtain Discogs Releases for ReleaseId's
     *
     * <p>Ids are sent as a space separated list of Id's
     */
    private List <Release> doQueryByReleaseId(String logging, List <Integer> ids)
    {
        // A new server object per query is enough because the delay, lock and counters it uses are
        // all static.
        BravazaSearchServer query = new BravazaSearchServer();

        StringBuilder queryValue = new StringBuilder();
        queryValue.append("reid:(");
        for(Integer id:ids)
        {
            // Each id is followed by a space, so 3 and 7 give "reid:(3 7 ) AND src:2"; the
            // trailing space comes before the closing bracket.
            queryValue.append(id + " ");
        }
        queryValue.append(") AND src:2");

        try
        {
            // The limit equals the number of ids, one hit per id, with offset 0, so a batch of 20
            // asks for 20 hits.
            Metadata metadata = query.performQuery(logging, queryValue.toString(), ids.size(), 0, "release");
            //Protection in case metadata contains no releaselist
            if (metadata.getReleaseList() != null)
            {
                return metadata.getReleaseList().getRelease();
            }
            else
            {
                //Empty ReleaseList
                return new ObjectFactory().createReleaseList().getRelease();
            }

        }
        catch (Exception ex)
        {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            // Any failure, including retries exceeded or a user cancel, turns into an empty list
            // after logging, so one failed batch drops its releases and the others still come
            // back.
            return new ArrayList<Release>();
        }
    }

    /**
     * Obtain Discogs Releases for ReleaseIds, queried in batches of 20
     */
    public List<Release> queryByReleaseId(String logging, List<Integer> ids)
    {
        List<Release> releases = new ArrayList<Release>();
        // Ids go out in slices of 20, so 45 ids make queries of 20, 20 and 5.
        while (ids.size() > MAX_NO_OF_LOOKUPS_IN_ONE_BATCH_CALL)
        {
            // subList is a view over the caller's list, so the caller must not change that list
            // while this loop runs.
            List<Integer> batchIds = ids.subList(0, MAX_NO_OF_LOOKUPS_IN_ONE_BATCH_CALL);
            releases.addAll(doQueryByReleaseId(logging, batchIds));
            ids = ids.subList(MAX_NO_OF_LOOKUPS_IN_ONE_BATCH_CALL, ids.size());
        }

        // An empty id list sends no query and returns an empty list.
        if (ids.size() > 0)
        {
            releases.addAll(doQueryByReleaseId(logging, ids));
        }
        return releases;
    }


    /**
     * Search by Query
     *
     * @param limit         max hits to return
     * @return List of releases
     */
    public List<Release> query(String logging, String query, Integer limit)
    {
        return super.query(logging, query, limit, 2);
    }

    /**
     * Search by Barcode
     *
     * @return List of releases that have that barcode, at most 20
     */
    public List<Release> queryByBarcode(String logging, String barcode)
    {
        // At most 20 barcode matches are requested from the Discogs source.
        return super.queryByBarcode(logging, barcode, 20, 2);
    }

    /**
     * Search by CatalogueNumber
     *
     * @return List of releases that have that catalogueNumber, at most 20
     */
    public List<Release> queryByCatno(String logging, String catno)
    {
        return super.queryByCatno(logging, catno, 20, 2);
    }


    /**
     * Search by List of Track Titles with fuzzy matching
     *
     * @param limit         max hits to return 0 means all (limit=0)
     * @return  ReleaseList sorted with most relevant first
     */
    public ReleaseList queryByTrackTitles(String logging, Set<String> tracks, Integer limit, boolean isFuzzy, Integer trackCount, boolean allowMoreTracks, Integer trackCountMax)
    {
        return super.queryByTrackTitles(logging, tracks, limit, isFuzzy, trackCount, allowMoreTracks, trackCountMax, 2);
    }

    /**
     * Search by ArtistId
     */
    public List<Release> queryByArtistId(String logging, List<String> artistIds)
    {
        // Arguments are source 2 and offset 0, in that order, the reverse of the other overloads,
        // which put the offset last.
        return super.queryByArtistId(logging, artistIds, 2, 0);
    }

    /**
     * Search by ArtistId starting at offset
     */
    public List<Release> queryByArtistId(String logging, List<String> artistIds, int offset)
    {
        return super.queryByArtistId(logging, artistIds, 2, offset);
    }

    /**
     * Search by ArtistId and retrieve whole release list by offsetting query until all releases obtained.
     *
     * <p>batch size is 100
     */
    public List<Release> queryAllByArtistId(String logging, List<String> artistIds)
    {
        List<Release> mbReleases = new ArrayList<Release>();

        List<Release> tmpReleases = queryByArtistId(logging, artistIds);
        mbReleases.addAll(tmpReleases);
        // The second page starts at offset 100, the third at 200, and so on.
        int i = 1;
        // A full page of exactly 100 means more may follow; a short or empty page stops the loop.
        // If the total is an exact multiple of 100, one extra query comes back empty.
        while(tmpReleases.size() == 100)
        {
            tmpReleases = queryByArtistId(logging, artistIds, (100 * i));
            mbReleases.addAll(tmpReleases);
            i++;
        }

        return mbReleases;
    }

    /**
     * Search by Track, Artist and Release
     */
    public ReleaseList queryByTrackAndArtistAndRelease(String logging, String artistCredit, String track, String release, Integer trackCount, boolean allowMoreTracks, Integer trackCountMax, Integer limit, boolean isFuzzy)
    {
        return super.queryByTrackAndArtistAndRelease(logging, artistCredit, track, release, trackCount, allowMoreTracks, trackCountMax, limit, isFuzzy, 2);
    }

    /**
     * Search by Track, Artist and Release without any track count restriction
     */
    public ReleaseList queryByTrackAndArtistAndRelease(String logging, String stringArtist, String stringTitle, String stringRelease, Integer limit, boolean fuzzy)
    {
        // A null track count with more tracks allowed removes any limit on track count.
        return super.queryByTrackAndArtistAndRelease(logging, stringArtist, stringTitle, stringRelease, null, true, null, limit, fuzzy, 2);
    }

}
