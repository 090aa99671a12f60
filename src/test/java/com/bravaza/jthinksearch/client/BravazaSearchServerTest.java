/*
 * Tests the client's query path over HTTP: parsing the reply into schema objects, the query
 * counters kept per server class, which error replies are retried, and how a rate limit or an
 * interrupted thread ends a query. Most tests point the client at the shared server started
 * through TestSearchServer. The failure tests then repoint it at a small local server of their
 * own, which answers a scripted run of error codes and counts the requests it receives.
 */
package com.bravaza.jthinksearch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bravaza.jthinksearch.client.exception.HitRateLimitException;
import com.bravaza.jthinksearch.client.exception.NetworkRetriesExceededException;
import com.bravaza.jthinksearch.client.exception.UserCancelException;
import com.bravaza.musicschema.Metadata;
import com.bravaza.musicschema.Release;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class BravazaSearchServerTest
{
    private HttpServer failing;

    @BeforeEach
    void start() throws Exception
    {
        // Runs before every test, so it also resets the client's server address after a failure
        // test has moved it to that test's own server.
        TestSearchServer.start();
    }

    @AfterEach
    void stop()
    {
        // Only the failure tests create their own server, so it is null in the others.
        if (failing != null)
        {
            // Stops the test's own server at once, without waiting for open exchanges.
            failing.stop(0);
        }
    }

    @Test
    void readsTheReplyAndCountsPerServerClass() throws Exception
    {
        // The counters are shared by every test, so the test compares before and after values
        // rather than absolute ones; a fresh instance reads the same count as earlier ones.
        int plain = new BravazaSearchServer().getQueryCount().get();
        int discogs = DiscogsSearchServer.queryCount.get();

        Metadata metadata = new BravazaSearchServer().performQuery("test", "reid:1000103 AND src:2", 10, 0, "release");
        Release release = metadata.getReleaseList().getRelease().get(0);
        assertEquals("1000103", release.getId());
        assertEquals("The Wall", release.getTitle());
        assertEquals(26, release.getMediumList().getTrackCount().intValue());
        assertEquals("1979", release.getReleaseEventList().getReleaseEvent().get(0).getDate());
        assertEquals(plain + 1, new BravazaSearchServer().getQueryCount().get());

        // A Discogs query raises only the Discogs counter and leaves the plain counter at plain +
        // 1.
        new DiscogsSearchServer().performQuery("test", "arid:45467 AND src:2", 10, 0, "artist");
        assertEquals(discogs + 1, new DiscogsSearchServer().getQueryCount().get());
        assertEquals(plain + 1, new BravazaSearchServer().getQueryCount().get());
    }

    /**
     * Points the client at a server that answers errorCode to the first failures requests, then a
     * reply with one release
     */
    private AtomicInteger failingServer(int errorCode, int failures) throws Exception
    {
        AtomicInteger requests = new AtomicInteger();
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange ->
        {
            // Each request is counted before it is answered, so with failures 2 the first and
            // second requests get errorCode and the third gets the reply holding release r1.
            boolean fail = requests.incrementAndGet() <= failures;
            byte[] body = (fail ? "failed" : "<metadata><release-list><release id=\"r1\"/></release-list></metadata>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? errorCode : 200, body.length);
            try (OutputStream os = exchange.getResponseBody())
            {
                os.write(body);
            }
        });
        failing.start();
        // The port comes from the bound server, because port 0 picks a free one.
        BravazaSearchServer.setServer("http://localhost:" + failing.getAddress().getPort() + "/");
        return requests;
    }

    /**
     * 503 and any other error reply but a rate limit are retried as network failures
     */
    @ParameterizedTest
    @ValueSource(ints = {503, 500})
    void retriesServerErrors(int errorCode) throws Exception
    {
        AtomicInteger requests = failingServer(errorCode, 2);
        Metadata metadata = new BravazaSearchServer().performQuery("test", "reid:r1", 1, 0, "release");
        assertEquals("r1", metadata.getReleaseList().getRelease().get(0).getId());
        // Two failed requests plus the one that succeeds.
        assertEquals(3, requests.get());
    }

    @Test
    void tenUnavailableRepliesExceedTheRetries() throws Exception
    {
        AtomicInteger requests = failingServer(503, 10);
        assertThrows(NetworkRetriesExceededException.class, () -> new BravazaSearchServer().performQuery("test", "reid:r1", 1, 0, "release"));
        // All ten requests fail, and the client gives up after the tenth.
        assertEquals(10, requests.get());
    }

    @Test
    void rateLimitIsRaisedWithoutRetry() throws Exception
    {
        AtomicInteger requests = failingServer(429, 1);
        assertThrows(HitRateLimitException.class, () -> new BravazaSearchServer().performQuery("test", "reid:r1", 1, 0, "release"));
        // A 429 reply ends the query after its first request.
        assertEquals(1, requests.get());
    }

    @Test
    void interruptedThreadSendsNothing() throws Exception
    {
        // No failures are scripted, so any request that went out would succeed; a zero count shows
        // the client gave up before sending.
        AtomicInteger requests = failingServer(404, 0);
        Thread.currentThread().interrupt();
        try
        {
            assertThrows(UserCancelException.class, () -> new BravazaSearchServer().performQuery("test", "reid:r1", 1, 0, "release"));
        }
        finally
        {
            // Clears the interrupt flag even if the assertion fails, so it does not carry over
            // into later tests on this thread.
            Thread.interrupted();
        }
        assertEquals(0, requests.get());
    }
}
