package com.bravaza.jthinksearch.client.schema;

/**
 * How to find the music genre
 *
 * Options:
 *
 * TRACK - Use the track only
 * RELEASE - Use Release only
 * RELEASE_GROUP - Use ReleaseGroup only
 * ARTIST - Use Artist only
 * TRACK_RELEASE_RELEASEGROUP_ARTIST ->  track, release, release group, artist
 * TRACK_RELEASE_RELEASEGROUP -> track, release, release group
 * TRACK_RELEASE -> track, release
 */
public enum MusicBrainzGenreSourceOption
{
    /**
     * The list order matches the order in the class comment; the combined options name their
     * sources in the order they are listed.
     */
    TRACK, RELEASE, RELEASE_GROUP, ARTIST, TRACK_RELEASE_RELEASEGROUP_ARTIST,
    TRACK_RELEASE_RELEASEGROUP, TRACK_RELEASE
}
