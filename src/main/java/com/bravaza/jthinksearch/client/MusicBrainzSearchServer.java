/*
 * Holds a static query counter for MusicBrainz servers, kept apart from the Discogs counter.
 */
package com.bravaza.jthinksearch.client;

import java.util.concurrent.atomic.AtomicInteger;

public class MusicBrainzSearchServer extends BravazaSearchServer
{
    public static AtomicInteger queryCount = new AtomicInteger();

    @Override
    public AtomicInteger getQueryCount() {return queryCount;}
}
