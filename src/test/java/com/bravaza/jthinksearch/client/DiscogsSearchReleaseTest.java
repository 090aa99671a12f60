/*
 * Checks that the Discogs release search methods return the expected releases from the shared
 * server's data, by names, fields, track titles and numeric ids. Ids are sorted before comparing,
 * so hit order does not matter.
 */
package com.bravaza.jthinksearch.client;

import static com.bravaza.jthinksearch.client.TestSearchServer.releaseIds;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DiscogsSearchReleaseTest
{
    @BeforeAll
    static void start() throws Exception
    {
        // Runs once for the class; TestSearchServer builds the server only on its first call.
        TestSearchServer.start();
    }

    @Test
    void searchesDiscogsReleasesOnly()
    {
        DiscogsSearchRelease search = new DiscogsSearchRelease();
        assertEquals(List.of("1000101"), releaseIds(search.queryByReleasesAndArtists("test", Set.of("The Beatles"), Set.of("Abbey Road"), 10, true, null, false).getRelease()));
        assertEquals(List.of("1000101"), releaseIds(search.queryByBarcode("test", "077774644624")));
        // Catalogue numbers with a space or a slash are searched whole
        assertEquals(List.of("1000103"), releaseIds(search.queryByCatno("test", "SHDW 411")));
        assertEquals(List.of("1000104"), releaseIds(search.queryByCatno("test", "K 56344/BSK 3010")));
        assertEquals(List.of("1000103"), releaseIds(search.queryByTrackTitles("test", Set.of("Hey You"), 10, false, null, false, null).getRelease()));
        assertEquals("The Wall", search.queryByReleaseId("test", 1000103).getTitle());
        // A list of numeric ids returns every release that matches one of them.
        assertEquals(List.of("1000102", "1000104"), releaseIds(search.queryByReleaseId("test", List.of(1000102, 1000104))));
    }
}
