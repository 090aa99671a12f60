/*
 * Tests the schema helpers on release objects built in memory with the ObjectFactory: how
 * ReleaseHelper counts tracks and picks titles, and how the two date comparators order releases
 * and release groups. It also covers what MusicBrainzNameParser makes of titles and credits, and
 * how the country code and format look-ups match. The small builders leave a part unset when given
 * null, so each test can mix present and missing data.
 */
package com.bravaza.jthinksearch.client.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravaza.musicschema.Medium;
import com.bravaza.musicschema.MediumList;
import com.bravaza.musicschema.ObjectFactory;
import com.bravaza.musicschema.Recording;
import com.bravaza.musicschema.Release;
import com.bravaza.musicschema.ReleaseEvent;
import com.bravaza.musicschema.ReleaseEventList;
import com.bravaza.musicschema.ReleaseGroup;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ReleaseDataTest
{
    private static final ObjectFactory FACTORY = new ObjectFactory();

    /**
     * The recording is attached only when recordingTitle is non-null.
     */
    private static Medium.TrackList.Track track(String title, String recordingTitle)
    {
        Medium.TrackList.Track track = FACTORY.createMediumTrackListTrack();
        track.setTitle(title);
        if (recordingTitle != null)
        {
            Recording recording = FACTORY.createRecording();
            recording.setTitle(recordingTitle);
            track.setRecording(recording);
        }
        return track;
    }

    /**
     * A null count leaves the track list without a declared count; listed is how many tracks are
     * actually added.
     */
    private static Medium medium(Integer count, int listed)
    {
        Medium medium = FACTORY.createMedium();
        medium.setTrackList(FACTORY.createMediumTrackList());
        medium.getTrackList().setCount(count == null ? null : BigInteger.valueOf(count));
        for (int i = 0; i < listed; i++)
        {
            medium.getTrackList().getDefTrack().add(track("Track " + i, null));
        }
        return medium;
    }

    @Test
    void trackCountsPreferDeclaredCounts()
    {
        Release release = FACTORY.createRelease();
        MediumList mediumList = FACTORY.createMediumList();
        mediumList.getMedium().add(medium(12, 2));
        mediumList.getMedium().add(medium(null, 3));
        release.setMediumList(mediumList);

        // The first medium declares 12 tracks but lists 2, and the second declares none but lists
        // 3. Per disc, the declared count wins where there is one, giving 12 and 3, and 15 in all.
        assertEquals(List.of(12, 3), ReleaseHelper.countTracksPerDiscInRelease(release));
        assertEquals(15, ReleaseHelper.countTracksInRelease(release));
        // The list holds only the tracks actually present, 2 plus 3.
        assertEquals(5, ReleaseHelper.createListOfTracksInRelease(release).size());
        mediumList.setTrackCount(BigInteger.valueOf(20));
        // A track count set on the medium list overrides the per-disc sum.
        assertEquals(20, ReleaseHelper.countTracksInRelease(release));
    }

    @Test
    void trackTitleBeforeRecordingTitle()
    {
        assertEquals("Track", ReleaseHelper.getTrackOrRecrdingTitle(track("Track", "Recording")));
        // The recording title is used only when the track has none.
        assertEquals("Recording", ReleaseHelper.getTrackOrRecrdingTitle(track(null, "Recording")));
        assertEquals("Track", ReleaseHelper.getTrackOrRecrdingTitle(track("Track", null)));
    }

    private static Release release(String id, String date)
    {
        Release release = FACTORY.createRelease();
        release.setId(id);
        // Without a date the release gets no event list at all.
        if (date != null)
        {
            ReleaseEvent event = FACTORY.createReleaseEvent();
            event.setDate(date);
            ReleaseEventList events = FACTORY.createReleaseEventList();
            events.getReleaseEvent().add(event);
            release.setReleaseEventList(events);
        }
        return release;
    }

    private static ReleaseGroup releaseGroup(String id, String date)
    {
        ReleaseGroup releaseGroup = FACTORY.createReleaseGroup();
        releaseGroup.setId(id);
        releaseGroup.setFirstReleaseDate(date);
        return releaseGroup;
    }

    @Test
    void releasesSortByPaddedDateThenIdWithUndatedLast()
    {
        List<Release> releases = new ArrayList<Release>(Arrays.asList(null, release("f", null), release("e", "1999"), release("d", "1999-05-31-extra"),
                release("c", "1999-05"), release("b", "2000-01-01"), release("a", "2000-01-01")));
        releases.sort(new MusicBrainzReleaseDateComparator());
        // Equal dates fall back to the id, so a sorts before b; the undated f follows every dated
        // release, and the null entry comes last.
        assertEquals(Arrays.asList("c", "d", "e", "a", "b", "f", null), releases.stream().map(r -> r == null ? null : r.getId()).collect(Collectors.toList()));
    }

    @Test
    void releaseGroupsSortByPaddedDateThenIdWithUndatedLast()
    {
        // An empty first release date counts as undated, as f's place in the expected order shows.
        List<ReleaseGroup> groups = new ArrayList<ReleaseGroup>(Arrays.asList(null, releaseGroup("f", ""), releaseGroup("e", "1999"), releaseGroup("d", "1999-05-31"),
                releaseGroup("c", "1999-05"), releaseGroup("b", "2000"), releaseGroup("a", "2000")));
        groups.sort(new MusicBrainzReleaseGroupDateComparator());
        assertEquals(Arrays.asList("c", "d", "e", "a", "b", "f", null), groups.stream().map(g -> g == null ? null : g.getId()).collect(Collectors.toList()));
    }

    @Test
    void nameParsing()
    {
        // The expected result drops the leading article, the bracketed parts and the word Promo,
        // and is lower case.
        assertEquals("wall", MusicBrainzNameParser.getShortAlbum("The Wall Promo (Live) [Remastered]"));
        assertEquals("The", IgnoredReleaseWords.clean("The"));
        assertEquals("Mother", MusicBrainzNameParser.getShortTitle("Mother (Remix) "));
        // "(disc 2: bonus)" is taken as a disc number, while "(Disc 2)" on the next line is not.
        assertTrue(MusicBrainzNameParser.isNameWithDiscNo("abbey road (disc 2: bonus)"));
        assertFalse(MusicBrainzNameParser.isNameWithDiscNo("Abbey Road (Disc 2)"));
        assertEquals("Jay", MusicBrainzNameParser.getNameWithoutFeaturedArtist("Jay (feat. Eve)"));
        assertEquals("simon garfunkel paul", MusicBrainzNameParser.getArtistCreditWithoutJoinPhrases("Simon & Garfunkel feat. Paul with"));
        assertEquals("Beatles", MusicBrainzNameParser.getSimplifiedArtistCreditForChecking("The Beatles"));
        assertTrue(MusicBrainzNameParser.isNameWithMix("song (remix)"));
        // A remix counts as a mix, but a plain mix is not a remix.
        assertFalse(MusicBrainzNameParser.isNameWithRemix("song (mix)"));
        assertNull(MusicBrainzNameParser.getShortAlbum(null));
    }

    @Test
    void codeLookUps()
    {
        assertEquals(AreaCountryCodes.SpecialCountryCodes.XW, AreaCountryCodes.getCountryByDescription("WorldWide"));
        // An unknown code gives null.
        assertNull(AreaCountryCodes.getCountryByCode("xe"));
        // The trailing space in the description still matches.
        assertEquals(HistoricalCountryCodes.CountryCodes.XC, HistoricalCountryCodes.getCountryByDescription("Czechoslovakia "));
        assertEquals(HistoricalCountryCodes.CountryCodes.YU, HistoricalCountryCodes.getCountryByCode("YU"));
        assertEquals(MusicBrainzFormat.TWELVE_VINYL, MusicBrainzFormat.getMatch("12\" Vinyl"));
        assertFalse(MusicBrainzFormat.isMatch("cd"));
    }
}
