package com.bravaza.jthinksearch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class QueryTermCreatorTest
{
    @Test
    void escapesQuerySyntaxControlCharactersAndTrailingBackslashes()
    {
        assertEquals("release:\"AC\\/DC\\: Live \\(1992\\) 'n' Roll \" ", QueryTermCreator.createPhraseTerm("release", "AC/DC: Live (1992) `n` Roll\"\\\\"));
        assertEquals("track:\"HeyYou\" ", QueryTermCreator.createPhraseTerm("track", "Hey\tYou\u0007"));
        assertEquals("release:\" \" ", QueryTermCreator.createPhraseTerm("release", ""));
        assertEquals("artist:(Pink Floyd\\!)", QueryTermCreator.createTerm("artist", "Pink Floyd!"));
    }

    @Test
    void fuzzyOnlyOnLongWordsThatAreNoStopWordAndHoldNoEscapeOrPunctuation()
    {
        assertEquals("release:(The AND Wall~0.7 AND With AND Dark~0.7 AND of) ", QueryTermCreator.createFuzzyTerm("release", "The Wall With  Dark of"));
        assertEquals("release:(Don't AND Mr.Blue AND E=MC2 AND Rock\\&Roll) ", QueryTermCreator.createFuzzyTerm("release", "Don't Mr.Blue E=MC2 Rock&Roll"));
        assertEquals("release:(one AND two AND three AND four AND five AND six AND seven AND eight AND nine AND ten AND eleven) ",
                QueryTermCreator.createFuzzyTerm("release", "one two three four five six seven eight nine ten eleven"));
        assertEquals("", QueryTermCreator.createFuzzyTerm("release", "\\\\"));
    }

    @Test
    void artistRules()
    {
        assertEquals("artist:(Beatles~0.7) ", QueryTermCreator.createFuzzyTerm("artist", "The Beatles"));
        assertEquals("artist:(The AND The) ", QueryTermCreator.createFuzzyTerm("artist", "The The"));
        assertEquals("artist:\"Various Artists\" ", QueryTermCreator.createFuzzyTerm("artist", "Various Artists"));
    }

    @Test
    void rangeNumericAndFieldGroupTerms()
    {
        assertEquals("tracks:[12 TO 10000] ", QueryTermCreator.createTermRange("tracks", "12", "10000"));
        assertEquals("tracks:12", QueryTermCreator.createNumericTerm("tracks", "12"));
        assertEquals("reid:(a b )", QueryTermCreator.createFieldGroup("reid", List.of("a", "b")));
    }

    @Test
    void apostrophesAndStopWords()
    {
        assertEquals("Don't 'Stop' Rock'n'Roll", Apostrophier.replace("Don\u2019t \u2018Stop\u2019 Rock\u02BCn\u02BCRoll"));
        assertThrows(NullPointerException.class, () -> Apostrophier.replace(null));
        assertTrue(StopWords.isStopWord("THEIR"));
        assertFalse(StopWords.isStopWord("Love"));
    }
}
