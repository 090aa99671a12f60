/*
 * Orders releases by the date of their first release event, earliest first. Null releases come
 * after non-null ones, and undated releases after dated ones. Dates have hyphens removed and are
 * padded or cut to eight digits so they compare as integers. Equal dates fall back to comparing
 * release ids.
 */
package com.bravaza.jthinksearch.client.schema;

import com.bravaza.musicschema.Release;

import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * Simple Comparator for ordering Releases in MusicBrainz by Date
 * 
 * Release with date known placed before those without dates (earliest to latest), the release with no date
 * is placed at the end
 */
public class MusicBrainzReleaseDateComparator implements Comparator<Release>
{
    private static final int YEAR_LENGTH = 4;
    private static final int YEAR_MONTH_LENGTH = 6;
    private static final int YEAR_MONTH_DAY_LENGTH = 8;

    private Pattern removeHyphens  = Pattern.compile("-");

    private boolean isEmpty(Release release1)
    {
        if (release1 == null)
        {
            return true;
        }
        return false;
    }

    public int compare(Release release1, Release release2)
    {
        //If one is empty but the other isn't then non empty is less
        if (!isEmpty(release1) && isEmpty(release2))
        {
            return -1;
        }
        else if (isEmpty(release1) && !isEmpty(release2))
        {
            return 1;
        }
        //If both empty then they are equivalent
        else if (isEmpty(release1) && isEmpty(release2))
        {
            return 0;
        }

        String date1 = null;
        String date2 = null;

        // Only the first release event's date is used; a missing or empty event list counts as
        // undated.
        if (release1.getReleaseEventList() != null && release1.getReleaseEventList().getReleaseEvent().size() > 0)
        {
            date1 =  release1.getReleaseEventList().getReleaseEvent().get(0).getDate();
        }
        if (release2.getReleaseEventList() != null && release2.getReleaseEventList().getReleaseEvent().size() > 0)
        {
            date2 =  release2.getReleaseEventList().getReleaseEvent().get(0).getDate();
        }

        if (date1 == null || date1.length() == 0)
        {
            // The value 99991230 sorts after any real eight-digit date, so undated releases go
            // last and tie among themselves on id.
            date1 = "99991230";
        }
        else
        {
            date1 = removeHyphens.matcher(date1).replaceAll("");
            // "1999-05-01" becomes "19990501" here.
            date1 = padDate(date1);

        }

        if (date2 == null || date2.length() == 0)
        {
            date2 = "99991230";
        }
        else
        {
            date2 = removeHyphens.matcher(date2).replaceAll("");
            date2 = padDate(date2);
        }

        try
        {
            Integer date1Number = Integer.parseInt(date1);
            Integer date2Number = Integer.parseInt(date2);
            int result =  date1Number.compareTo(date2Number);
            if(result!=0)
            {
                return result;
            }
            else
            {
                return release1.getId().compareTo(release2.getId());   
            }
        }
        catch(NumberFormatException nfe)
        {
            // A date that is still not numeric, e.g. one containing letters, makes the two
            // releases compare equal, with no id tie-break.
            return 0;
        }
    }

    /**
     * Year-only dates gain "1230" and year-month dates gain "30", so "1999" becomes 19991230 and
     * sorts after "1999-05-01". Longer strings are cut to eight digits, and other lengths pass
     * through unchanged.
     */
    private String padDate(String date1)
    {
        if (date1.length() == YEAR_LENGTH)
        {
            date1 = date1 + "1230";
        }
        else if (date1.length() == YEAR_MONTH_LENGTH)
        {
            date1 = date1 + "30";
        }
        else if (date1.length() > YEAR_MONTH_DAY_LENGTH)
        {
            date1 = date1.substring(0, YEAR_MONTH_DAY_LENGTH);
        }
        return date1;
    }
}
