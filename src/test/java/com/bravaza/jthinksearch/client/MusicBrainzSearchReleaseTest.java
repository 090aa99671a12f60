/*
 * Exercises the MusicBrainz release search methods against the shared server: by artist and
 * release names, by tracks, by release and artist ids, and by barcode, catalogue number and raw
 * query. Expected ids are compared as sorted lists. Two tests read the plain query counter to
 * check how many HTTP queries a call costs.
 */
package com.bravaza.jthinksearch.client;

import static com.bravaza.jthinksearch.client.TestSearchServer.releaseIds;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MusicBrainzSearchReleaseTest
{
    /**
     * Release ids found in the server's data file, named after their titles.
     */
    private static final String ABBEY_ROAD = "aa80b4bb-1515-481d-be04-5898cdbbe59e";
    private static final String LET_IT_BE = "1e62bd87-66e4-44cb-ae49-297f52cd552f";
    private static final String NAKED = "9f371d7e-dc27-42d6-a8e9-68b107707627";
    private static final String THE_WALL = "3b573617-a0e7-4e6d-aff9-375d0712146f";
    private static final String RUMOURS = "2aa7f2fa-835a-4530-afce-174e07674415";
    private static final String DONT_STOP = "c7985558-0989-442e-87b2-ee77e883928a";

    private final MusicBrainzSearchRelease search = new MusicBrainzSearchRelease();

    @BeforeAll
    static void start() throws Exception
    {
        TestSearchServer.start();
    }

    @Test
    void releasesAndArtists()
    {
        // The artist is found even without its leading "The".
        assertEquals(List.of(LET_IT_BE), releaseIds(search.queryByReleasesAndArtists("test", Set.of("Beatles"), Set.of("Let It Be"), 10, true, 12, false).getRelease()));
        assertEquals(List.of(LET_IT_BE, NAKED), releaseIds(search.queryByReleasesAndArtists("test", Set.of("The Beatles"), Set.of("Let It Be"), 10, false, 11, true).getRelease()));
        // Adding the further number narrows the same search from two releases to one.
        assertEquals(List.of(NAKED), releaseIds(search.queryByReleasesAndArtists("test", Set.of("The Beatles"), Set.of("Let It Be"), 10, false, 10, true, 11).getRelease()));
        assertEquals(List.of(ABBEY_ROAD), releaseIds(search.queryByReleaseAndArtistAndTrackTotal("test", "The Beatles", "Abbey Road", 17).getRelease()));
        // The typographic apostrophe is sent as the plain one that the index holds
        assertEquals(List.of(DONT_STOP), releaseIds(search.queryByReleasesAndArtists("test", Set.of("Fleetwood Mac"), Set.of("Don\u2019t Stop"), 10, false, null, false).getRelease()));
    }

    @Test
    void nothingToMatchSendsNoQuery()
    {
        int queries = new BravazaSearchServer().getQueryCount().get();
        // With nothing to match, the search returns an empty list without sending any query, as
        // the unchanged counter shows.
        assertEquals(List.of(), search.queryByReleasesAndArtists("test", Set.of(), Set.of(), 10, true, null, false).getRelease());
        assertEquals(queries, new BravazaSearchServer().getQueryCount().get());
    }

    @Test
    void tracks()
    {
        assertEquals(List.of(THE_WALL), releaseIds(search.queryByTrackAndArtist("test", "Pink Floyd", "Comfortably Numb", 10, false).getRelease()));
        assertEquals(List.of(LET_IT_BE), releaseIds(search.queryByTrackAndArtist("test", "The Beatles", "Get Back", 12, true, null, 10, true).getRelease()));
        assertEquals(List.of(NAKED), releaseIds(search.queryByTracksAndArtist("test", "The Beatles", Set.of("Get Back", "Across the Universe"), 10, false, null, false, null).getRelease()));
        assertEquals(List.of(THE_WALL), releaseIds(search.queryByTrackTitles("test", Set.of("Hey You"), 10, false, null, false, null).getRelease()));
        assertEquals(List.of(RUMOURS), releaseIds(search.queryByTrackAndArtistAndRelease("test", "Fleetwood Mac", "Don\u2019t Stop", "Rumours", 10, false).getRelease()));
    }

    @Test
    void byReleaseId()
    {
        assertEquals("Abbey Road", search.queryByReleaseId("test", ABBEY_ROAD).getTitle());
        // An id with no match gives null rather than a release.
        assertNull(search.queryByReleaseId("test", "00000000-0000-0000-0000-000000000000"));

        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < 25; i++)
        {
            // Pads i to twelve digits, so i 7 gives 00000000-0000-0000-0000-000000000007; entries
            // 0 and 22 are then replaced by real ids.
            ids.add(String.format("00000000-0000-0000-0000-%012d", i));
        }
        ids.set(0, ABBEY_ROAD);
        ids.set(22, THE_WALL);
        int queries = new BravazaSearchServer().getQueryCount().get();
        assertEquals(List.of(THE_WALL, ABBEY_ROAD), releaseIds(search.queryByReleaseId("test", ids)));
        // Twenty-five ids cost two queries, so the list is sent in more than one request, and the
        // matches from every request end up in the one result.
        assertEquals(queries + 2, new BravazaSearchServer().getQueryCount().get());
    }

    @Test
    void fields()
    {
        assertEquals(List.of(ABBEY_ROAD), releaseIds(search.queryByBarcode("test", "077774644624")));
        // Written without a space, where the Discogs test uses "SHDW 411".
        assertEquals(List.of(THE_WALL), releaseIds(search.queryByCatno("test", "SHDW411")));
        assertEquals(List.of(THE_WALL), releaseIds(search.query("test", "release:\"The Wall\"", 10)));
        // A query the server cannot parse gives an empty list, not an exception.
        assertEquals(List.of(), search.query("test", "release:(", 10));
    }

    @Test
    void byArtistId()
    {
        // Two artist ids give the three releases credited to either of them.
        assertEquals(List.of(RUMOURS, THE_WALL, DONT_STOP), releaseIds(search.queryByArtistId("test", List.of("3f90d9a6-882c-4bbb-8ef9-02824484be55", "2862a5fc-c406-4a0b-8d65-1c48d1085aa4"))));
        assertEquals(List.of(LET_IT_BE, NAKED, ABBEY_ROAD), releaseIds(search.queryAllByArtistId("test", List.of("b8a21161-6c02-4a6a-9f3c-a5c16b1a208a"))));
    }
}
