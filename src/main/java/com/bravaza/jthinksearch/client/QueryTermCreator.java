package com.bravaza.jthinksearch.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.lucene.queryparser.classic.QueryParser;

/**
 * Builds Lucene query-string fragments for the search server. Values are cleaned and escaped so
 * user text cannot alter the query syntax.
 */
public class QueryTermCreator
{
    /**
     * If a word is at least this long and not a stopword then qualify with a fuzzy operator
     */
    public static final int MIN_LENGTH_OF_WORD_TO_ALLOW_FUZZY_SEARCH = 4;

    /**
     * Above this many tokens, createFuzzyTerm leaves out the fuzzy operator on every token.
     */
    private static final int MAX_NO_OF_TERMS_TO_USE_IN_A_FUZZY_SEARCH = 10;

    /**
     * Remove control characters (they are not valid in a lucene query)
     *
     * @param value
     * @return fixed value that can be used in a lucene query
     */
    public static String removeInvalidCharacters(final String value)
    {
        StringBuilder valueCopy = new StringBuilder(value);
        // After a deletion the index steps back so the character shifted into this slot is also
        // checked.
        for (int i = 0; i < valueCopy.length(); i++)
        {
            char nextChar = valueCopy.charAt(i);
            if (Character.isISOControl(nextChar))
            {
                valueCopy.deleteCharAt(i);
                i--;
            }
        }
        return valueCopy.toString();
    }

    /**
     * Replace lucene special characters.
     *
     * <p>
     * <list>
     * <li>backquote to apostrophe</li>
     * <li>double quote to space</li>
     * </list>
     * </p>
     */
    public static String replaceCharacters(final String value)
    {
        return value.replace('`', '\'').replace('"',' ');
    }

    /**
     * Removes trailing backslashes
     */
    public static String removeTrailingBackSlash(String value)
    {
        // Trailing backslashes are removed before escaping because a lone trailing backslash would
        // otherwise escape the closing quote or bracket.
        while (value.endsWith("\\"))
        {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public static String replaceAmpersands(final String value)
    {
        return value.replace(" & ", " and ");
    }

    /**
     * Create a range term
     *
     * @param fieldname  label to match
     * @param startValue range start
     * @param endValue   range end
     * @return queryterm
     */
    public static String createTermRange(final String fieldname, final String startValue, final String endValue)
    {
        // The value is not escaped, and a trailing space is added so fragments can be
        // concatenated.
        return new StringBuilder().append(fieldname).append(':').append('[').append(startValue).append(" TO ").append(endValue).append("] ").toString();
    }

    /**
     * Create a numeric term, the value is not escaped
     *
     * @return the term
     */
    public static String createNumericTerm(final String fieldname, final String value)
    {
        return fieldname + ':' + value;
    }

    /**
     * Values are added as given, with no escaping; the caller must pass safe tokens.
     */
    public static String createFieldGroup(final String fieldname, final List<String> values)
    {
        StringBuilder sb = new StringBuilder(new StringBuilder().append(fieldname).append(':').append('(').toString());
        for(String value:values)
        {
            sb.append(value).append(' ');
        }
        sb.append(')');
        return sb.toString();
    }
    /**
     * Create a phrase term ensuring the text is properly escaped
     *
     * @return the term
     */
    public static String createPhraseTerm(final String fieldname, final String value)
    {
        String fixedValue = QueryParser.escape(removeInvalidCharacters(replaceCharacters(removeTrailingBackSlash(value))));
        // An empty phrase is replaced by a single space so the term still has valid quoted syntax.
        if (fixedValue.length() == 0)
        {
            fixedValue = " ";
        }

        return new StringBuilder().append(fieldname).append(':').append('"').append(fixedValue).append("\" ").toString();

    }

    /**
     * For suitable tokens the fuzzy operator "~" is added so that similar tokens also match
     */
    public static String createFuzzyTerm(final String fieldname, final String value)
    {
        String fixedValue = QueryParser.escape(removeInvalidCharacters(replaceCharacters(removeTrailingBackSlash(value))));

        //Nothing left after we escape
        if (fixedValue.length() == 0)
        {
            //Fall back to escaping the value without removing or replacing characters
            fixedValue = QueryParser.escape(removeTrailingBackSlash(value));
            // Returns an empty string when nothing survives the cleaning; callers must handle an
            // empty fragment.
            if (fixedValue.length() == 0)
            {
                return "";
            }
        }

        //This is a Various Artists type String just do standard phrase search
        if(fieldname.equals(ReleaseIndexField.ARTIST.getName()) && value.toLowerCase(Locale.UK).equals("various artists"))
        {
            return createPhraseTerm(fieldname, value);
        }

        //Split into tokens
        String[] matchedSplit = fixedValue.split("[ ]");
        //Ignore Empty values and, for artists, the word 'The' (unless the whole value is 'The' or 'The The')
        List<String> splitWithEmptyValuesRemoved = new ArrayList<String>();
        for (String next : matchedSplit)
        {
            // "The" is dropped only from artist values, so "The Beatles" searches on "Beatles"
            // alone. The value "The" itself and "The The" keep it, so they still produce terms.
            if ((next.length() != 0 ) && (!(fieldname.equals(ReleaseIndexField.ARTIST.getName()) && next.equalsIgnoreCase("the") && !value.equalsIgnoreCase("the the") && !value.equalsIgnoreCase("the") )))
            {
                splitWithEmptyValuesRemoved.add(next);
            }
        }

        //No terms left to search on
        if (splitWithEmptyValuesRemoved.size() == 0)
        {
            return "";
        }
        //Too many terms, so no fuzzy operator is used
        else if (splitWithEmptyValuesRemoved.size() > MAX_NO_OF_TERMS_TO_USE_IN_A_FUZZY_SEARCH)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(fieldname +":(");
            sb.append(splitWithEmptyValuesRemoved.get(0));
            for (int i = 1; i < splitWithEmptyValuesRemoved.size(); i++)
            {
                String next = splitWithEmptyValuesRemoved.get(i);
                sb.append(" AND "+next+"");
            }
            sb.append(") ");

            return sb.toString();
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            sb.append(fieldname +":(");
            String first = splitWithEmptyValuesRemoved.get(0);
            // No fuzzy operator is added to stopwords, short words, or tokens containing escapes,
            // '=', '.' or an apostrophe. Example: "love" gets "love~0.7", while "the" and "it's"
            // are left as they are.
            if ((StopWords.isStopWord(first)) || (first.length() < MIN_LENGTH_OF_WORD_TO_ALLOW_FUZZY_SEARCH) || (first.contains("\\")) || (first.contains("=")) || (first.contains(".")) || (first.contains("'")))
            {
                sb.append(first);
            }
            else
            {
                sb.append(first +"~0.7");
            }

            for (int i = 1; i < splitWithEmptyValuesRemoved.size(); i++)
            {
                String next = splitWithEmptyValuesRemoved.get(i);
                if ((StopWords.isStopWord(next)) || (next.length() < MIN_LENGTH_OF_WORD_TO_ALLOW_FUZZY_SEARCH) || (next.contains("\\")) || (next.contains("=")) || (next.contains(".")) || (next.contains("'")))
                {
                    sb.append(" AND " + next );
                }
                else
                {
                    sb.append(" AND " + next +"~0.7");
                }
            }
            sb.append(") ");

            return sb.toString();
        }
    }

    /**
     * Create a query term ensuring the text is properly escaped
     *
     * @return the escaped term
     */
    public static String createTerm(final String fieldname, final String value)
    {
        // Tokens are joined with AND, so every token must match.
        String fixedValue = QueryParser.escape(removeInvalidCharacters(replaceCharacters(removeTrailingBackSlash(value))));

        //Nothing left after we escape
        if (fixedValue.length() == 0)
        {
            //Fall back to escaping the value without removing or replacing characters
            fixedValue = QueryParser.escape(removeTrailingBackSlash(value));
            if (fixedValue.length() == 0)
            {
                return "";
            }
        }

        // Unlike the phrase term, this term has no trailing space.
        return new StringBuilder().append(fieldname).append(':').append('(').append(fixedValue).append(")").toString();
    }


}
