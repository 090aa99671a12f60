package com.bravaza.jthinksearch.client.schema;

import com.bravaza.musicschema.ReleaseGroup;

import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * Simple Comparator for ordering Release Groups in MusicBrainz by Date
 * <p/>
 * Release Group with date known placed before those without dates (earliest to latest), the release group with no date
 * is placed at the end
 */
public class MusicBrainzReleaseGroupDateComparator implements Comparator<ReleaseGroup>
{
    private static final int YEAR_LENGTH = 4;
    private static final int YEAR_MONTH_LENGTH = 6;
    private static final int YEAR_MONTH_DAY_LENGTH = 8;

    private Pattern removeHyphens  = Pattern.compile("-");

    private boolean isEmpty(ReleaseGroup releaseGroup1)
    {
        if (releaseGroup1 == null)
        {
            return true;
        }
        return false;
    }

    /**
     * Same ordering rules as the release comparator, but it uses the first release date of the
     * group.
     */
    public int compare(ReleaseGroup releaseGroup1, ReleaseGroup releaseGroup2)
    {
        //If one is empty but the other isn't then non empty is less
        if (!isEmpty(releaseGroup1) && isEmpty(releaseGroup2))
        {
            return -1;
        }
        else if (isEmpty(releaseGroup1) && !isEmpty(releaseGroup2))
        {
            return 1;
        }
        //If both empty then they are equivalent
        else if (isEmpty(releaseGroup1) && isEmpty(releaseGroup2))
        {
            return 0;
        }

        String date1 = null;
        String date2 = null;

        if (releaseGroup1.getFirstReleaseDate() != null && releaseGroup1.getFirstReleaseDate().length() != 0)
        {
            date1 = removeHyphens.matcher(releaseGroup1.getFirstReleaseDate()).replaceAll("");
            date1 = padDate(date1);

        }
        else
        {
            // The fallback lies after every padded real date, since padded years add at most 1230.
            date1 = "99991230";
        }

        if (releaseGroup2.getFirstReleaseDate() != null && releaseGroup2.getFirstReleaseDate().length() != 0)
        {
            date2 = removeHyphens.matcher(releaseGroup2.getFirstReleaseDate()).replaceAll("");
            date2 = padDate(date2);

        }
        else
        {
            date2 = "99991230";
        }

        try
        {
            Integer date1Number = Integer.parseInt(date1);
            Integer date2Number = Integer.parseInt(date2);
            int result = date1Number.compareTo(date2Number);
            if (result != 0)
            {
                return result;
            }
            else
            {
                // The group id breaks ties so that different groups with the same date do not
                // compare equal.
                return releaseGroup1.getId().compareTo(releaseGroup2.getId());
            }
        }
        catch (NumberFormatException nfe)
        {
            // Unparseable dates compare as equal whatever their ids are.
            return 0;
        }
    }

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
            // Truncates to yyyyMMdd, e.g. "199905301" becomes "19990530".
            date1 = date1.substring(0, YEAR_MONTH_DAY_LENGTH);
        }
        return date1;
    }
}
