/*
 * Classifies and simplifies MusicBrainz-style names so they can be compared. Regex tests report
 * whether a title carries a bracketed suffix such as a disc number, featured artist, remix, live
 * tag or release type. String helpers strip that suffix, join phrases or a leading "The". Each
 * is-method returns false on null and uses find(), and every pattern is case-sensitive and written
 * in lowercase.
 */
package com.bravaza.jthinksearch.client.schema;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MusicBrainzNameParser
{
    private static Logger logger = Logger.getLogger("com.bravaza.jaikoz.manipulate.musicbrainzhelper.scoring.Scorer");

    //Album these are the sort of titles used by MB for extra type information about main title
    private static Pattern extraTitleInfoMatches = Pattern.compile("(.*?) ([\\(\\{\\[]+.*[\\)\\}\\]]+[ ]*)+");

    //Track in album has DiscNo e.g (Disc 2)
    private static Pattern discnoMatches = Pattern.compile(".* \\(disc [0-9]+.*\\)");

    //Track in album has Bonus Disc e.g (Bonus Disc)
    private static Pattern bonusdiscMatches = Pattern.compile(".* \\(bonus disc.*\\)");

    //Track in album has with featured Artist e.g (feat. Eve)
    private static Pattern featMatches = Pattern.compile(".* \\(feat\\..*\\)");

    //Track in album is remix
    private static Pattern remixMatches = Pattern.compile(".* \\(.*remix.*\\)");

    //Track in album is mix
    private static Pattern mixMatches = Pattern.compile(".* \\(.*mix.*\\)");

    //Track in album is live
    private static Pattern liveMatches = Pattern.compile(".* \\(live.*\\)");

    //Album is single, compilation, ep or soundtrack
    private static Pattern singleMatches = Pattern.compile(".* \\(single\\)");
    /**
     * Compilation and soundtrack allow more text inside the brackets, e.g. "x (compilation disc
     * 1)"; single and ep need exactly "(single)" or "(ep)".
     */
    private static Pattern compilationMatches = Pattern.compile(".* \\(compilation.*\\)");
    private static Pattern epMatches = Pattern.compile(".* \\(ep\\)");
    private static Pattern soundtrackMatches = Pattern.compile(".* \\(soundtrack.*\\)");

    //Featured artist without brackets
    private static Pattern featWithoutBracketsMatches = Pattern.compile(".* feat\\..*");

    public static boolean isNameWithDiscNo(String name)
    {
        if (name == null)
        {
            return false;
        }
        // A match needs a space before "(disc " and at least one digit. "album (disc 2)" matches;
        // "album (Disc 2)" and a name that starts with "(disc 2)" do not.
        Matcher matcherDiscNo = discnoMatches.matcher(name);
        return matcherDiscNo.find();
    }

    public static boolean isNameWithBonusDisc(String name)
    {
        if (name == null)
        {
            return false;
        }
        Matcher matcher = bonusdiscMatches.matcher(name);
        return matcher.find();
    }

    public static boolean isNameWithFeaturedArtist(String name)
    {
        if (name == null)
        {
            return false;
        }
        Matcher matcher = featMatches.matcher(name);
        return matcher.find();
    }

    public static String getNameWithoutFeaturedArtist(String artist)
    {
        // Precondition: the text contains " (feat", as a true isNameWithFeaturedArtist ensures.
        // Otherwise indexOf gives -1 and substring throws. "song (feat. eve)" becomes "song".
        return artist.substring(0, artist.indexOf(" (feat"));
    }

    public static boolean isNameWithFeaturedArtist2(String name)
    {
        if (name == null)
        {
            return false;
        }
        // This needs " feat." with a space directly before "feat", so "artist feat. guest" matches
        // but "song (feat. x)" does not.
        Matcher matcher = featWithoutBracketsMatches.matcher(name);
        return matcher.find();
    }

    public static String getNameWithoutFeaturedArtist2(String artist)
    {
        // The name is cut at the first " feat", so "artist feat. guest" becomes "artist"; it
        // throws if " feat" is absent.
        return artist.substring(0, artist.indexOf(" feat"));
    }

    public static boolean isNameWithRemix(String name)
    {
        if (name == null)
        {
            return false;
        }
        Matcher matcher = remixMatches.matcher(name);
        return matcher.find();
    }

    public static boolean isNameWithMix(String name)
    {
        if (name == null)
        {
            return false;
        }
        // Any bracketed text containing "mix" matches, so every name accepted by isNameWithRemix
        // also passes here; test remix first to tell them apart.
        Matcher matcher = mixMatches.matcher(name);
        return matcher.find();
    }

    public static boolean isNameWithLive(String name)
    {
        if (name == null)
        {
            return false;
        }
        Matcher matcher = liveMatches.matcher(name);
        return matcher.find();
    }

    public static boolean isNameWithCompilation(String name)
    {
        if (name == null)
        {
            return false;
        }
        Matcher matcher = compilationMatches.matcher(name);
        return matcher.find();
    }

    public static boolean isNameWithSingle(String name)
    {
        if (name == null)
        {
            return false;
        }
        Matcher matcher = singleMatches.matcher(name);
        return matcher.find();
    }

    public static boolean isNameWithEP(String name)
    {
        if (name == null)
        {
            return false;
        }
        Matcher matcher = epMatches.matcher(name);
        return matcher.find();
    }

    public static boolean isNameWithSoundtrack(String name)
    {
        if (name == null)
        {
            return false;
        }
        Matcher matcher = soundtrackMatches.matcher(name);
        return matcher.find();
    }

    /**
     * Get simplified album ( great for name matching if you assume not looking for any specific extra chatacteristic)
     * @param albumName
     * @return
     */
    public static String getShortAlbum(String albumName)
    {
        if (albumName == null)
        {
            return null;
        }

        String shortAlbumName;

        Matcher matcherExtraTitleInfo = extraTitleInfoMatches.matcher(albumName);
        // matches() needs the whole name to end in closing brackets, optionally followed by
        // spaces. The lazy group 1 stops at the first spaced opening bracket of that run. "The
        // Wall (Remastered) [Deluxe]" gives "The Wall", which clean() turns into "wall". "Song
        // (Live) Edit" does not match and is kept whole.
        if (matcherExtraTitleInfo.matches())
        {
            shortAlbumName = matcherExtraTitleInfo.group(1);
        }
        else
        {
            shortAlbumName = albumName;
        }
        return IgnoredReleaseWords.clean(shortAlbumName);
    }

    public static String getShortTitle(String name)
    {
        if (name == null)
        {
            return null;
        }

        String shortName;

        Matcher matcherExtraTitleInfo = extraTitleInfoMatches.matcher(name);
        if (matcherExtraTitleInfo.matches())
        {
            shortName = matcherExtraTitleInfo.group(1);
        }
        else
        {
            shortName = name;
        }
        // Same stripping as getShortAlbum but keeps case and ignored words and only trims: "Song
        // Title (Live) " gives "Song Title".
        return shortName.trim();
    }

    public static String getArtistCreditWithoutJoinPhrases(String artistCredit)
    {
        // The credit is lowercased first, so each join phrase below is lowercase; each spaced
        // phrase becomes one space, which can leave space runs ("a, b" gives "a  b"). The
        // replaceAll steps drop a trailing phrase, e.g. "artist feat" gives "artist". Unspaced
        // hyphens survive, so "jay-z" stays.
        return artistCredit.toLowerCase()
                .replace(" & ", " ")
                .replace(" and ", " ")
                .replace(",", " ")
                .replace(";", " ")
                .replace(" vs. ", " ")
                .replace(" vs ", " ")
                .replace(" feat. ", " ")
                .replace(" feat ", " ")
                .replace(" with ", " ")
                .replace(" and ", " ")
                .replace(" ft. ", " ")
                .replace(" ft ", " ")
                .replace("/", " ")
                .replace(" - ", " ")
                .replace(" + ", " ")
                .replace(" meets ", " ")
                .replace(" featuring ", " ")
                .replace(" und ", " ")
                .replace(" plus ", " ")
                .replace(" aka ", " ")
                .replace(" met ", " ")
                .replace(" versus ", " ")
                .replace(" y ", " ")
                .replaceAll(" vs\\.$","")
                .replaceAll(" vs$","")
                .replaceAll(" feat.$", "")
                .replaceAll(" feat$", "")
                .replaceAll(" ft\\.$", "")
                .replaceAll(" ft$", "")
                .replaceAll(" with$", "")
                .replaceAll(" and$", "");
    }

    /**
     * In simplist form so we can accurately guess whether artists are credited the same, need to allow for The
     * not being present or present
     * @param artistCredit
     * @return
     */
    public static String getSimplifiedArtistCreditForChecking(String artistCredit)
    {
        // A leading "the " is removed in any case and the rest keeps its case: "The Beatles" gives
        // "Beatles", while "Theatre" is kept because a space must follow.
        if(artistCredit.toLowerCase().startsWith("the "))
        {
            return artistCredit.substring(4, artistCredit.length());
        }
        return artistCredit;
    }
}
