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
 * MusicBrainz-specific front end to SearchRelease: every query passes source 1 to the superclass
 * so only MusicBrainz-sourced releases are returned.
 */
public class MusicBrainzSearchRelease extends SearchRelease
{
    private static Logger logger = Logger.getLogger("com.bravaza.jthinksearch.client.MusicBrainzSearchRelease");


    /**
     * Search by release, artist and track total
     * 
     * @param artistCredit artist to search for
     * @param album release to search for
     * @param trackCount track total to search for
     * @return list of release and tracks that match
     */
    public ReleaseList queryByReleaseAndArtistAndTrackTotal(String logging, String artistCredit, String album, Integer trackCount)
    {
       // The trailing 1 is the source selector; every method in this class uses 1, matching the
       // "src:1" clause built in doQueryByReleaseId.
       return super.queryByReleaseAndArtistAndTrackTotal(logging, artistCredit, album, trackCount, 1);
    }

    /**
     * Search by releases and artists
     *
     * @param artistCredits artists to search for
     * @param albums releases to search for
     * @param limit maximum number of results
     * @param isFuzzy does the search use fuzzy search
     * @param trackCount track count to search for
     * @param allowMoreTracks whether results may have more tracks
     * @return list of release and tracks that match
     */
    public ReleaseList queryByReleasesAndArtists(String logging, Set<String> artistCredits, Set<String> albums, Integer limit, boolean isFuzzy, Integer trackCount, boolean allowMoreTracks )
    {
        // Passes null as the maximum track count, so this overload leaves the upper bound to the
        // superclass.
        return super.queryByReleasesAndArtists(logging, artistCredits, albums, limit, isFuzzy, trackCount, allowMoreTracks, null, 1);
    }

    /**
     * Search by releases and artists
     *
     * @param artistCredits artists to search for
     * @param albums releases to search for
     * @param limit maximum number of results
     * @param isFuzzy does the search use fuzzy search
     * @param trackCount track count to search for
     * @param allowMoreTracks whether results may have more tracks
     * @param trackMaxCount maximum track count
     * @return list of release and tracks that match
     */
    public ReleaseList queryByReleasesAndArtists(String logging, Set<String> artistCredits, Set<String> albums, Integer limit, boolean isFuzzy, Integer trackCount, boolean allowMoreTracks, Integer trackMaxCount )
    {
        return super.queryByReleasesAndArtists(logging, artistCredits, albums, limit, isFuzzy, trackCount, allowMoreTracks, trackMaxCount, 1);
    }

    /**
     * Query by Track title and artist
     *
     * @param artistCredits artist to search for
     * @param track track to search for
     * @param limit maximum number of results
     * @param isFuzzy does the search use fuzzy search
     * @return list of release and tracks that match
     */
    public ReleaseList queryByTrackAndArtist(String logging, String artistCredits, String track, Integer limit, boolean isFuzzy)
    {
        // Passes null track counts with allowMoreTracks true, so the track count of the release
        // does not narrow the results.
        return super.queryByTrackAndArtist(logging, artistCredits, track, null, true, null, limit, isFuzzy, 1);
    }

    /**
     * Query by Track title and artist
     *
     * @param artistCredits artist to search for
     * @param track track to search for
     * @param trackCount track count to search for
     * @param allowMoreTracks whether results may have more tracks
     * @param trackCountMax maximum track count
     * @param limit maximum number of results
     * @param isFuzzy does the search use fuzzy search
     * @return list of release and tracks that match
     */
    public ReleaseList queryByTrackAndArtist(String logging, String artistCredits, String track, Integer trackCount, boolean allowMoreTracks, Integer trackCountMax, Integer limit, boolean isFuzzy)
    {
        return super.queryByTrackAndArtist(logging, artistCredits, track, trackCount, allowMoreTracks, trackCountMax, limit, isFuzzy, 1);
    }

    /**
     * Query by Track titles and artist
     *
     * @param artistCredit artist to search for
     * @param tracks tracks to search for
     * @param limit maximum number of results
     * @param isFuzzy does the search use fuzzy search
     * @param trackCount track count to search for
     * @param allowMoreTracks whether results may have more tracks
     * @param trackCountMax maximum track count
     * @return list of release and tracks that match
     */
    public ReleaseList queryByTracksAndArtist(String logging, String artistCredit, Set<String> tracks, Integer limit, boolean isFuzzy, Integer trackCount, boolean allowMoreTracks, Integer trackCountMax )
    {
        return super.queryByTracksAndArtist(logging, artistCredit, tracks, limit, isFuzzy, trackCount, allowMoreTracks, trackCountMax, 1);
    }

    /**
     * Query by Musicbrainz release id
     *
     * @param releaseId The musicbrainz release id
     * @return the release, or null if not exactly one match
     */
    public Release queryByReleaseId(String logging, String releaseId)
    {
        // The single id is wrapped in a list so the batch lookup can be reused.
        List<String> releaseIds = new ArrayList<String>();
        releaseIds.add(releaseId);

        List<Release> releases = doQueryByReleaseId(logging, releaseIds);
        // Returns null both when nothing matched and when more than one release came back, so
        // callers cannot tell these cases apart.
        if (releases != null && releases.size() == 1)
        {
            return releases.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * Builds one query matching any of the given ids, e.g. ids a and b give "reid:(a b ) AND
     * src:1". The result limit equals the number of ids, assuming one release per id. Any failure
     * is logged and an empty list is returned, so callers never receive null from here.
     */
    private List<Release> doQueryByReleaseId(String logging, List<String> releaseIds)
    {
        BravazaSearchServer query = new BravazaSearchServer();
        StringBuilder queryValue = new StringBuilder(ReleaseIndexField.RELEASE_ID.getName() + ":(");
        for(String releaseId:releaseIds)
        {
            queryValue.append(releaseId+" ");
        }
        queryValue.append(") AND src:1");
        try
        {
            final Metadata metadata = query.performQuery(logging, queryValue.toString(), releaseIds.size(), 0, "release");
            // A response with no release list is turned into an empty list rather than null.
            if(metadata.getReleaseList()!=null)
            {
                return metadata.getReleaseList().getRelease();
            }
            else
            {
                return new ObjectFactory().createReleaseList().getRelease();
            }
        }
        catch (Exception ex)
        {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return new ArrayList<Release>();
        }
    }


    /**
     * Splits the ids into batches of at most 20 per server query; 45 ids become queries of 20, 20
     * and 5. Results are appended in batch order. An empty list makes no query and returns an
     * empty list.
     */
    public List<Release> queryByReleaseId(String logging, List<String> releaseIds)
    {
        List<Release> releases = new ArrayList<Release>();
        while(releaseIds.size() > MAX_NO_OF_LOOKUPS_IN_ONE_BATCH_CALL)
        {
            //get first batch of ids and use them
            List<String> batchIds = releaseIds.subList(0, MAX_NO_OF_LOOKUPS_IN_ONE_BATCH_CALL);

            releases.addAll(doQueryByReleaseId(logging, batchIds));

            //change releaseIds to only contain ones not looked up yet
            releaseIds = releaseIds.subList(MAX_NO_OF_LOOKUPS_IN_ONE_BATCH_CALL,releaseIds.size());
        }

        // Avoids sending a query with an empty id group when the count was an exact multiple of 20
        // or zero.
        if(releaseIds.size()>0)
        {
            releases.addAll(doQueryByReleaseId(logging, releaseIds));
        }

        return releases;
    }

    public List<Release> query(String logging, String queryVal, Integer limit)
    {
        return super.query(logging, queryVal, limit, 1);
    }

    /**
     * Query by musicbrainz release barcode
     *
     * @param barcode identifier
     * @return a List<Release> that match
     */
    public List<Release> queryByBarcode(String logging, String barcode)
    {
        // Barcode and catalogue number lookups are capped at 20 results.
        return super.queryByBarcode(logging, barcode, 20, 1);
    }

    /**
     * Get musicbrainz releases by catno
     *
     * @param catno catalogue number to search for
     * @return a List<Release>  that match
     */
    public List<Release> queryByCatno(String logging, String catno)
    {
        return super.queryByCatno(logging, catno, 20, 1);
    }

    /**
     * Search by Track titles
     *
     *
     * @param tracks to search for
     * @param limit maximum number of results
     * @param isFuzzy does the search use fuzzy search to account for spelling/punctuation differences
     * @param trackCount track count to search for
     * @param allowMoreTracks whether results may have more tracks
     * @param trackCountMax maximum track count
     * @return list of release and tracks that match
     */
    public ReleaseList queryByTrackTitles(String logging, Set<String> tracks, Integer limit, boolean isFuzzy, Integer trackCount, boolean allowMoreTracks, Integer trackCountMax )
    {
        return super.queryByTrackTitles(logging, tracks, limit, isFuzzy, trackCount, allowMoreTracks, trackCountMax, 1);
    }
    /**
     * Get musicbrainz releases by arid
     *
     * @param artistIds artist ids
     * @return releases (all that match these arids)
     */
    public List<Release> queryByArtistId(String logging, List<String> artistIds)
    {
        // Starts at offset 0; the superclass returns at most one page of results.
        return super.queryByArtistId(logging, artistIds, 1,0);
    }

    /**
     * Get musicbrainz releases by arid (offset to allow paging)
     *
     * @param artistIds artist ids
     * @param offset OffSet
     * @return releases at this offset (all that match these arids)
     */
    public List<Release> queryByArtistId(String logging, List<String> artistIds, int offset)
    {
        return super.queryByArtistId(logging, artistIds, 1,offset);
    }

    /**
     * Get All Musicbrainz Releases by arids, paging through results 100 at a time
     *
     * @param artistIds artist ids
     * @return all releases that match
     */
    public List<Release> queryAllByArtistId(String logging, List<String> artistIds)
    {
        List<Release> mbReleases = new ArrayList<Release>();
        List<Release> tmpReleases = queryByArtistId(logging, artistIds);
        mbReleases.addAll(tmpReleases);
        int i = 1;
        while (tmpReleases.size() == 100)
        {
            // The offset grows by 100 per page: 100, 200, 300 and so on.
            tmpReleases = queryByArtistId(logging, artistIds, 100 * i);
            mbReleases.addAll(tmpReleases);
            i++;
        }

        return mbReleases;
    }

    /**
     * Search by Track title , Artist and Release
     *
     * @param artistCredit to search for
     * @param track to search for
     * @param release to search for
     * @param trackCount track count to search for
     * @param allowMoreTracks whether results may have more tracks
     * @param trackCountMax maximum track count
     * @param limit maximum number of results
     * @param isFuzzy does the search use fuzzy search to account for spelling/punctuation differences
     * @return list of release and tracks that match
     */
    public ReleaseList queryByTrackAndArtistAndRelease(String logging, String artistCredit, String track, String release, Integer trackCount, boolean allowMoreTracks, Integer trackCountMax, Integer limit, boolean isFuzzy)
    {
        return super.queryByTrackAndArtistAndRelease(logging, artistCredit, track, release, trackCount, allowMoreTracks, trackCountMax, limit, isFuzzy, 1);
    }

    /**
     * Search by Track title , Artist and Release
     *
     * @param artistCredit to search for
     * @param track to search for
     * @param release to search for
     * @param limit maximum number of results
     * @param isFuzzy does the search use fuzzy search to account for spelling/punctuation differences
     * @return list of release and tracks that match
     */
    public ReleaseList queryByTrackAndArtistAndRelease(String logging, String artistCredit, String track, String release, Integer limit, boolean isFuzzy)
    {
        // Passes null track counts with allowMoreTracks true, so track totals do not narrow this
        // search.
        return super.queryByTrackAndArtistAndRelease(logging, artistCredit, track, release, null, true, null, limit, isFuzzy, 1);
    }



}
