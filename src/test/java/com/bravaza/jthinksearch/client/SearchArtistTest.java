/*
 * Checks artist searches and which server counter each one raises. MusicBrainz lookups by id, name
 * and database id go through the plain server. Discogs lookups go through the Discogs server
 * alone.
 */
package com.bravaza.jthinksearch.client;

import static com.bravaza.jthinksearch.client.TestSearchServer.artistIds;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SearchArtistTest
{
    private static final String BEATLES = "b8a21161-6c02-4a6a-9f3c-a5c16b1a208a";

    @BeforeAll
    static void start() throws Exception
    {
        TestSearchServer.start();
    }

    @Test
    void musicBrainzArtists()
    {
        MusicBrainzSearchArtist search = new MusicBrainzSearchArtist();
        int queries = new BravazaSearchServer().getQueryCount().get();
        int discogs = DiscogsSearchServer.queryCount.get();
        assertEquals("The Beatles", search.queryByArtistId("test", BEATLES).getName());
        assertNull(search.queryByArtistId("test", "00000000-0000-0000-0000-000000000000"));
        assertEquals(List.of(BEATLES), artistIds(search.queryByArtistName("test", "The Beatles")));
        assertEquals("Pink Floyd", search.queryByArtistDbId("test", "83").getName());
        // A database id with no matching artist gives null.
        assertNull(search.queryByArtistDbId("test", "4"));
        // Five calls above, each costing one plain query and no Discogs query, including the two
        // that return null.
        assertEquals(queries + 5, new BravazaSearchServer().getQueryCount().get());
        assertEquals(discogs, DiscogsSearchServer.queryCount.get());
    }

    @Test
    void discogsArtistsGoThroughDiscogsServer() throws Exception
    {
        DiscogsSearchArtist search = new DiscogsSearchArtist();
        int queries = new BravazaSearchServer().getQueryCount().get();
        int discogs = DiscogsSearchServer.queryCount.get();
        assertEquals("The Beatles", search.queryByArtistId("test", "82730").getName());
        assertEquals(List.of("45467"), artistIds(search.queryByArtistName("test", "Pink Floyd")));
        // Each Discogs call raises only the Discogs counter.
        assertEquals(discogs + 2, DiscogsSearchServer.queryCount.get());
        assertEquals(queries, new BravazaSearchServer().getQueryCount().get());
    }
}
