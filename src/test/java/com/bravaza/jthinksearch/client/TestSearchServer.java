/*
 * Shares one StubSearchServer among the test classes and resets the client's static settings on
 * each call to start. The id helpers sort ids so that tests can compare results without depending
 * on score order.
 */
package com.bravaza.jthinksearch.client;

import com.bravaza.musicschema.Artist;
import com.bravaza.musicschema.Release;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.stream.Collectors;

import searchserver.StubSearchServer;

/**
 * Starts the stand-in search server once, on a free port, and points the client at it
 */
final class TestSearchServer
{
    private static HttpServer server;

    static synchronized void start() throws Exception
    {
        // The server is built only on the first call; later calls just restore the settings a
        // failure test may have changed.
        if (server == null)
        {
            server = StubSearchServer.start(0, "stubs/metadata.xml");
        }
        // The server answers every path under "/", so "/search" reaches it.
        BravazaSearchServer.setServer("http://localhost:" + server.getAddress().getPort() + "/search");
        BravazaSearchServer.setUserAgent("jthinksearch-test");
        BravazaSearchServer.setDelay(0);
    }

    static List<String> releaseIds(List<Release> releases)
    {
        return releases.stream().map(Release::getId).sorted().collect(Collectors.toList());
    }

    static List<String> artistIds(List<Artist> artists)
    {
        return artists.stream().map(Artist::getId).sorted().collect(Collectors.toList());
    }
}
