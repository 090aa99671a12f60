package com.bravaza.jthinksearch.client;

import java.util.regex.Pattern;

/**
 * Turns the typographic apostrophes of artist and release values into the plain apostrophe that
 * the search index holds.
 */
public class Apostrophier
{
    /**
     * Left and right single quotation marks, the reversed one, the modifier letter apostrophe and
     * the prime
     */
    private static final Pattern TYPOGRAPHIC_APOSTROPHES = Pattern.compile("[\u2018\u2019\u201B\u02BC\u2032]");

    /**
     * @param value artist or release value, must not be null
     * @return the value with every typographic apostrophe replaced by '
     */
    public static String replace(String value)
    {
        // A null value throws NullPointerException. Every match is replaced, so "Don’t ‘Stop’"
        // becomes "Don't 'Stop'".
        return TYPOGRAPHIC_APOSTROPHES.matcher(value).replaceAll("'");
    }
}
