/*
 * Normalises a release title for comparison by lowercasing it and dropping the words "the" and
 * "promo".
 */
package com.bravaza.jthinksearch.client.schema;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

public class IgnoredReleaseWords
{
    private static Logger logger = Logger.getLogger("com.bravaza.jthinksearch.client.schema.IgnoredReleaseWords");

    private static Set<String> ignoredWords = new HashSet<String>();

    static
    {
        ignoredWords.add("the");
        ignoredWords.add("promo");
    }

    public static String clean(String release)
    {
        StringBuilder sb = new StringBuilder();
        // Splitting is on single spaces, so "The  Wall" yields an empty word; it is kept and later
        // trimmed away, giving "wall". A null release throws here.
        String[] words = release.toLowerCase().split(" ");
        for (String word : words)
        {
            if (!ignoredWords.contains(word))
            {
                sb.append(word + " ");
            }
        }
        //Every word was ignored so keep the original
        if (sb.length() == 0)
        {
            // The original, not lowercased, input is returned, e.g. "The Promo" stays "The Promo".
            return release;
        }
        return sb.toString().trim();

    }
}
