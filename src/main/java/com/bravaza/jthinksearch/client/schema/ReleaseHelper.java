package com.bravaza.jthinksearch.client.schema;

import com.bravaza.musicschema.Medium;
import com.bravaza.musicschema.Release;

import java.util.ArrayList;
import java.util.List;

public class ReleaseHelper
{
    /**
     * Return List of Integers containing the track count for each disc in the release
     * @param release
     * @return
     */
    public static List<Integer> countTracksPerDiscInRelease(Release release)
    {
        List<Integer> countPerDiscs = new ArrayList<Integer>();
        // One entry per medium, in medium order; a null medium list or track list throws.
        for (Medium m : release.getMediumList().getMedium())
        {
            //Number of tracks available
            if(m.getTrackList().getCount()!=null)
            {
                // The declared count is preferred, because the listed tracks may be only a part of
                // the medium.
                countPerDiscs.add(m.getTrackList().getCount().intValue());
            }
            //Can only use the number of tracks returned
            else
            {
                countPerDiscs.add(m.getTrackList().getDefTrack().size());
            }
        }
        return countPerDiscs;
    }
    
    /**
     * Count total number of tracks embodied in this release
     * @param release
     * @return
     */
    public static int countTracksInRelease(Release release)
    {
        //Use the total track count when available
        if (release.getMediumList().getTrackCount() != null)
        {
            // The release total is preferred; otherwise the per-medium counts are added, e.g. 12 +
            // 10 = 22.
            return release.getMediumList().getTrackCount().intValue();
        }
        //Otherwise add up the tracks of each medium
        else
        {
            int trackCount = 0;
            for (Medium m : release.getMediumList().getMedium())
            {
                //Number of tracks available
                if(m.getTrackList().getCount()!=null)
                {
                    trackCount = trackCount + m.getTrackList().getCount().intValue();
                }
                //Can only use the number of tracks returned
                else
                {
                    trackCount = trackCount + m.getTrackList().getDefTrack().size();
                }                
            }
            return trackCount;
        }
    }

    /**
     * Holds only the tracks actually listed, so the size can be less than countTracksInRelease.
     */
    public static List<Medium.TrackList.Track> createListOfTracksInRelease(Release release)
    {
        List<Medium.TrackList.Track> tracks = new ArrayList<Medium.TrackList.Track>();
        for ( Medium medium : release.getMediumList().getMedium())
        {
            for ( Medium.TrackList.Track tr : medium.getTrackList().getDefTrack())
            {
                tracks.add(tr);
            }
        }
        return tracks;
    }

    /**
     * The track title comes first; the recording title is used only when the track title is null
     * and a recording exists. Otherwise this can return null.
     */
    public static String getTrackOrRecrdingTitle(Medium.TrackList.Track track)
    {
        if(track.getRecording()!=null)
        {
            if ( track.getTitle() !=null )
            {
                return track.getTitle();
            }
            //just get the recording title
            else
            {
                return track.getRecording().getTitle();
            }
        }
        return track.getTitle();
    }
}
