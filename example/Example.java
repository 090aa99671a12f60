/*
 * Configures the client's static server settings from the command line, then runs three searches
 * against that server and prints what comes back: releases matched by artist and release title,
 * the first of those fetched again by its id with its track count, and artists matched by name
 * through the Discogs search class.
 */
import com.bravaza.jthinksearch.client.BravazaSearchServer;
import com.bravaza.jthinksearch.client.DiscogsSearchArtist;
import com.bravaza.jthinksearch.client.MusicBrainzSearchRelease;
import com.bravaza.jthinksearch.client.schema.ReleaseHelper;
import com.bravaza.musicschema.Artist;
import com.bravaza.musicschema.Release;

import java.util.List;
import java.util.Set;

/**
 * Searches the server as a caller does: releases by artist and title, one release by id, and
 * artists by name.
 */
public class Example
{
    /**
     * @param args server address, http://localhost:8080/ if none is given
     */
    public static void main(String[] args) throws Exception
    {
        // These settings are static and are set before any search object is built or used; with no
        // argument the local address is used.
        BravazaSearchServer.setServer(args.length > 0 ? args[0] : "http://localhost:8080/");
        BravazaSearchServer.setUserAgent("jthinksearch-example/1.0");
        BravazaSearchServer.setDelay(100);

        MusicBrainzSearchRelease releases = new MusicBrainzSearchRelease();
        List<Release> found = releases.queryByReleasesAndArtists("example", Set.of("The Beatles"), Set.of("Let It Be"), 10, false, null, false).getRelease();
        for (Release release : found)
        {
            System.out.println("Release " + release.getId() + ": " + release.getTitle());
        }

        // Relies on the first search having found at least one release.
        Release release = releases.queryByReleaseId("example", found.get(0).getId());
        System.out.println("Tracks on " + release.getTitle() + ": " + ReleaseHelper.countTracksInRelease(release));

        for (Artist artist : new DiscogsSearchArtist().queryByArtistName("example", "Pink Floyd"))
        {
            System.out.println("Discogs artist " + artist.getId() + ": " + artist.getName());
        }
    }
}
