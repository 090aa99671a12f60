package com.bravaza.jthinksearch.client;

import com.bravaza.jthinksearch.client.exception.NetworkRetriesExceededException;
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
 * Extension of SearchRelease that searches for AcoustId sources.
 */

public class AcoustidSearchRelease extends SearchRelease
{
    /**
     * Queries go to a new MusicBrainzSearchServer per call, so all AcoustId searches share that
     * server's static query counter.
     */
    public BravazaSearchServer getSearchServer() {return new MusicBrainzSearchServer();}

    /**
     * The logger name is the MusicBrainz release searcher's, so messages from this class appear
     * under that logger.
     */
    private static Logger logger = Logger.getLogger("com.bravaza.jthinksearch.client.MusicBrainzSearchRelease");

    /**
     * Does search by Album Name, track count and Artist name
     *
     * @param logging
     * @param artist
     * @param album
     * @param trackCount
     * @return
     * @throws com.bravaza.jthinksearch.client.exception.NetworkRetriesExceededException
     */
    public ReleaseList queryByReleaseAndArtistAndTrackTotal(String logging,String artist, String album, Integer trackCount) throws NetworkRetriesExceededException
    {
        // Each delegating method passes the AcoustId source id so the shared search logic in
        // SearchRelease limits results to that source.
        return super.queryByReleaseAndArtistAndTrackTotal(logging,artist, album, trackCount,Source.ACOUSTID.getId());
    }

    /** Performs search by query on several fields, with no upper track limit and multiple word terms joined with AND
     *
     * @param logging identifer for log files
     * @param artistCredits the artist Credits
     * @param albums the album names
     * @param limit the number of results to be returned
     * @param isFuzzy whether the query is done using fuzzy search or not
     * @param trackCount the number of track in the track list
     * @param allowMoreTracks whether allow expansion or release to take into account extra tracks
     * @return
     * @throws NetworkRetriesExceededException
     */
    public ReleaseList queryByReleasesAndArtists(String logging,Set<String> artistCredits, Set<String> albums, Integer limit,
                                                 boolean isFuzzy,Integer trackCount, boolean allowMoreTracks) throws NetworkRetriesExceededException
    {
        // Passes null as the upper track limit and true so that multiple word terms are joined
        // with AND.
        return super.queryByReleasesAndArtists(logging,artistCredits,albums,limit,isFuzzy,trackCount,allowMoreTracks,null,true,
                                               Source.ACOUSTID.getId());
    }

    /** Performs search by query on several fields.
     * This should be the main search method used
     *
     * @param logging identifer for log files
     * @param artistCredits the artist Credits
     * @param albums the album names
     * @param limit the number of results to be returned
     * @param isFuzzy whether the query is done using fuzzy search or not
     * @param trackCount the number of track in the track list,
     * @param allowMoreTracks whether allow expansion or release to take into account extra tracks(potenially ones the process has not heard of)
     * @param trackMaxCount the upper limit number of tracks,
     * @param isAndMultipleWordTerms if more than one word then join with AND rather tna OR
     * @return the releaselist object built from the result of query
     * @throws NetworkRetriesExceededException
     */
    public ReleaseList queryByReleasesAndArtists(String logging,Set<String> artistCredits, Set<String> albums, Integer limit,
                                                 boolean isFuzzy,Integer trackCount, boolean allowMoreTracks,Integer trackMaxCount, boolean isAndMultipleWordTerms) throws NetworkRetriesExceededException
    {
        return super.queryByReleasesAndArtists(logging,artistCredits,albums,limit,isFuzzy,trackCount,allowMoreTracks,trackMaxCount,isAndMultipleWordTerms,
                                               Source.ACOUSTID.getId());
    }


    public ReleaseList queryByReleasesAndArtists(String logging,Set<String> artistCredits, Set<String> albums, Integer limit, boolean isFuzzy, Integer trackCount,
                                                 boolean allowMoreTracks, Integer trackMaxCount) throws NetworkRetriesExceededException
    {
        // Same as the nine argument overload with multiple word terms always joined with AND.
        return super.queryByReleasesAndArtists(logging,artistCredits,albums,limit,isFuzzy,trackCount,allowMoreTracks,trackMaxCount,true,
                Source.ACOUSTID.getId());
    }



    /** Performs search by track and artist without any track count restriction
     *
     * @param logging
     * @param artist
     * @param track
     * @param limit
     * @param isFuzzy
     * @return
     */
    public ReleaseList queryByTrackAndArtist(String logging,String artist, String track, Integer limit, boolean isFuzzy) throws NetworkRetriesExceededException
    {
        // Passes null track count and null maximum with allowMoreTracks true, so no track count
        // restriction is applied.
        return super.queryByTrackAndArtist(logging,artist, track,null,true,null, limit, isFuzzy,Source.ACOUSTID.getId());
    }

    /**  Performs search using an AND terms query using a track title query using a match on track title field
     *
     * @param logging
     * @param artist
     * @param track
     * @param trackCount
     * @param allowMoreTracks whether allow expansion or release to take into account extra tracks(potential ones the process has not heard of)
     * @param trackCountMax
     * @param limit the number of results to return
     * @param isFuzzy
     * @return the releaselist object built from the result of query
     * @throws NetworkRetriesExceededException
     */

    public ReleaseList queryByTrackAndArtist(String logging,String artist, String track,
                                             Integer trackCount,boolean allowMoreTracks,
                                             Integer trackCountMax,
                                             Integer limit, boolean isFuzzy) throws NetworkRetriesExceededException
    {
        return super.queryByTrackAndArtist(logging,artist,track,trackCount,allowMoreTracks,trackCountMax,limit,isFuzzy,Source.ACOUSTID.getId());
    }

    /**
     * 
     * @param logging
     * @param artist
     * @param tracks
     * @param limit
     * @param isFuzzy
     * @param trackCount
     * @param allowMoreTracks
     * @param trackCountMax
     * @return
     * @throws NetworkRetriesExceededException
     */
    public ReleaseList queryByTracksAndArtist(String logging,String artist, Set<String> tracks, Integer limit, boolean isFuzzy,Integer trackCount,boolean allowMoreTracks,Integer trackCountMax)
        throws NetworkRetriesExceededException
    {
        return super.queryByTracksAndArtist(logging,artist,tracks,limit,isFuzzy,trackCount,allowMoreTracks,trackCountMax,Source.ACOUSTID.getId());
    }

    /** Performs query on release id
     *
     *
     * @param logging
     * @param releaseId the release id
     * @return populated release object or null if not found
     * @throws NetworkRetriesExceededException
     */
    public Release queryByReleaseId(String logging,String releaseId) throws NetworkRetriesExceededException
    {
        // Wraps the single id in a list so the batch query can be reused.
        List<String> releaseIds = new ArrayList<String>();
        releaseIds.add(releaseId);
        List<Release> releases=doQueryByReleaseId(logging,releaseIds);
        // Returns a release only when exactly one came back; zero results, a null list or several
        // matches all give null.
        if(releases!=null && releases.size()==1)
        {
            return releases.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * Do the actual query by  release Id
     *
     * @param logging
     * @param releaseIds
     * @return
     * @throws NetworkRetriesExceededException
     */
    private List<Release> doQueryByReleaseId(String logging,List<String> releaseIds) throws NetworkRetriesExceededException
    {
        BravazaSearchServer query = getSearchServer();
        // Builds a query such as "reid:(a b ) AND src:1" for ids a and b, listing every id
        // separated by spaces inside one group.
        StringBuilder queryValue = new StringBuilder("reid:(");
        for(String releaseId:releaseIds)
        {
            queryValue.append(releaseId + " ");
        }
        // The source filter is written as the literal 1 rather than taken from Source.ACOUSTID.
        queryValue.append(") AND src:1");
        try
        {
            // The result limit equals the number of ids asked for, with offset 0, so a batch of 20
            // ids asks for at most 20 releases.
            Metadata metadata = query.performQuery(logging, queryValue.toString(), releaseIds.size(), 0, "release");
            if(metadata.getReleaseList()!=null)
            {
                // A missing release list gives an empty list rather than null so callers can
                // addAll without checking.
                return metadata.getReleaseList().getRelease();
            }
            else
            {
                return new ObjectFactory().createReleaseList().getRelease();
            }
        }
        catch(NetworkRetriesExceededException nree)
        {
            // Network retry failures are rethrown so callers can tell them apart from other
            // errors, which are logged and give an empty list.
            throw nree;
        }
        catch(Exception ex)
        {
            logger.log(Level.SEVERE,ex.getMessage(),ex);
            return new ArrayList<Release>();
        }
    }

    /**
     * Queries release ids in batches of up to 20
     */
    public List<Release> queryByReleaseId(String logging,List<String> releaseIds) throws NetworkRetriesExceededException
    {
        List<Release> releases = new ArrayList<Release>();
        // Ids are sent in batches of 20; for 45 ids that is two calls of 20 and one of 5. An empty
        // list makes no call and returns an empty list.
        if(releaseIds.size()>MAX_NO_OF_LOOKUPS_IN_ONE_BATCH_CALL)
        {
            while(releaseIds.size()>MAX_NO_OF_LOOKUPS_IN_ONE_BATCH_CALL)
            {
                // subList gives views over the caller's list rather than copies, so that list must
                // not be structurally changed while this runs.
                List<String> batchIds = releaseIds.subList(0,MAX_NO_OF_LOOKUPS_IN_ONE_BATCH_CALL);
                releases.addAll(doQueryByReleaseId(logging,batchIds));
                releaseIds = releaseIds.subList(MAX_NO_OF_LOOKUPS_IN_ONE_BATCH_CALL,releaseIds.size());
            }
            if(releaseIds.size()>0)
            {
                releases.addAll(doQueryByReleaseId(logging,releaseIds));
            }
        }
        else if(releaseIds.size()>0)
        {
            releases.addAll(doQueryByReleaseId(logging,releaseIds));
        }

        return releases;
    }


    /**  Performs any sort of query on the release index
     *
     * @param logging
     * @param query the query
     * @param limit  the number of results to return
     * @return the list of releases built from the result of query
     * @throws NetworkRetriesExceededException
     */
    public List<Release> query(String logging,String query, Integer limit) throws NetworkRetriesExceededException
    {
        return super.query(logging,query, limit,Source.ACOUSTID.getId());
    }

    public ReleaseList queryByTrackTitles(String logging, Set<String> tracks, Integer limit, boolean isFuzzy, Integer trackCount,boolean allowMoreTracks,Integer trackMaxCount) throws NetworkRetriesExceededException
    {
        // Passes the literal 1 as the final argument rather than Source.ACOUSTID.getId().
        return super.queryByTrackTitles(logging,tracks,limit,isFuzzy,trackCount,allowMoreTracks,trackMaxCount,1);
    }


    /**   Performs query by artist id
     *
     * @param logging
     * @param artistIds
     * @return
     * @throws NetworkRetriesExceededException
     */
    public List<Release> queryByArtistId(String logging,List<String> artistIds) throws NetworkRetriesExceededException
    {
        // First page, starting at offset 0, filtered by the AcoustId source id.
        return super.queryByArtistId(logging,artistIds,Source.ACOUSTID.getId(),0);
    }

    /**  Performs query by Artist Id but with an offset set to support paging
     *
     * @param logging
     * @param artistIds
     * @param offset
     * @return
     * @throws NetworkRetriesExceededException
     */
    public List<Release> queryByArtistId(String logging,List<String> artistIds, int offset)  throws NetworkRetriesExceededException
    {
        // Passes the literal 1 as the source argument, unlike the overload without offset.
        return super.queryByArtistId(logging,artistIds,1,offset);
    }

    /**
     * Performs exhaustive query by Artist Id, paging while full pages of 100 are returned
     *
     * @param logging
     * @param artistIds
     * @return
     * @throws NetworkRetriesExceededException
     */
    public List<Release> queryAllByArtistId(String logging,List<String> artistIds)  throws NetworkRetriesExceededException
    {
        List<Release> mbReleases = new ArrayList<Release>();
        List<Release> tmpReleases = queryByArtistId(logging,artistIds);
        mbReleases.addAll(tmpReleases);
        int i =1;
        // Only a full page of 100 means more may follow; a shorter page, including an empty one,
        // ends the loop. Offsets go 100, 200, 300 and so on.
        while(tmpReleases.size() == 100)
        {
            // Follow-up pages use the overload that passes 1 as the source, while the first page
            // uses Source.ACOUSTID.getId().
            tmpReleases = queryByArtistId(logging,artistIds,100 * i);
            mbReleases.addAll(tmpReleases);
            i++;
        }
        return mbReleases;
    }

    /**
     * Do a query by artist release and track at the same time
     *
     * @param logging
     * @param artist
     * @param track
     * @param release
     * @param trackCount
     * @param allowMoreTracks
     * @param trackCountMax
     * @param limit
     * @param isFuzzy
     * @return
     * @throws NetworkRetriesExceededException
     */
    public ReleaseList queryByTrackAndArtistAndRelease(String logging,String artist, String track, String release,
                                                       Integer trackCount,boolean allowMoreTracks,
                                                       Integer trackCountMax,
                                                       Integer limit, boolean isFuzzy) throws NetworkRetriesExceededException
    {
        return super.queryByTrackAndArtistAndRelease(logging,artist, track, release,trackCount,allowMoreTracks, trackCountMax,limit, isFuzzy,Source.ACOUSTID.getId());
    }

    /**
     * Do a query by artist release and track at the same time
     *
     * @param logging
     * @param artist
     * @param track
     * @param release
     * @param limit
     * @param isFuzzy
     * @return
     * @throws NetworkRetriesExceededException
     */
    public ReleaseList queryByTrackAndArtistAndRelease(String logging,String artist, String track, String release,Integer limit,boolean isFuzzy)
            throws NetworkRetriesExceededException
    {
        // Passes null track count and null maximum with allowMoreTracks true, so no track count
        // restriction is applied.
        return super.queryByTrackAndArtistAndRelease(logging,artist,track,release,null,true,null,limit,isFuzzy,Source.ACOUSTID.getId());
    }

    /**
     * Do a query by an array of AcoustId
     *
     * @param logging
     * @param acoustIds  the acoustids
     * @param trackCount
     * @param offset
     * @return
     * @throws NetworkRetriesExceededException
     */
    public ReleaseList queryByAllAcoustId(String logging,List<String> acoustIds,Integer trackCount,int offset)
            throws NetworkRetriesExceededException
    {
        return super.queryByAllAcoustId(logging,acoustIds,trackCount,Source.ACOUSTID.getId(),offset);
    }

    /**
     * Do a query by an array of AcoustId
     *
     * @param logging
     * @param acoustIds  the acoustids
     * @param minTrackCount
     * @param maxTrackCount
     * @param offset
     * @return
     * @throws NetworkRetriesExceededException
     */
    public ReleaseList queryByAllOrAcoustId(String logging,List<String> acoustIds,Integer minTrackCount,Integer maxTrackCount,int offset)
            throws NetworkRetriesExceededException
    {
        return super.queryByAllOrAcoustId(logging,acoustIds,minTrackCount,maxTrackCount, Source.ACOUSTID.getId(),offset);
    }

    /**  Query using a mixture of AcoustId, Artist, Release and Track.
     * @param logging
     * @param acoustId
     * @param artist
     * @param title
     * @param release
     * @param numberTracks
     * @param offset
     * @return
     * @throws NetworkRetriesExceededException
     */
    public ReleaseList queryByAcoustIdOrArtistOrReleaseOrTitle(String logging,String acoustId, String artist, String title, String release
        ,Integer numberTracks, int offset)
            throws NetworkRetriesExceededException
    {
        return super.queryByAcoustIdOrArtistOrReleaseOrTitle(logging,acoustId,artist,title,release,numberTracks,offset,Source.ACOUSTID.getId());
    }
}
