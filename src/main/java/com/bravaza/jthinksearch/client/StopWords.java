package com.bravaza.jthinksearch.client;

import java.util.Locale;

import org.apache.lucene.analysis.en.EnglishAnalyzer;

/**
 * English stop words, which get no fuzzy operator in a query
 */
public class StopWords
{
    /**
     * @param word token to check
     * @return true if the word is an English stop word, whatever its case
     */
    public static boolean isStopWord(String word)
    {
        // Lower-casing with Locale.ROOT keeps the default locale out of it, so "THEIR" is found as
        // "their".
        return EnglishAnalyzer.ENGLISH_STOP_WORDS_SET.contains(word.toLowerCase(Locale.ROOT));
    }
}
