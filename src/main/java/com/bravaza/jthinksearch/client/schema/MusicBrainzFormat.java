/*
 * Lists media formats by display name and groups related ones. Formats that share a grouping
 * number belong together, and each group's head has isParent set: 1 is led by CD, 2 by DVD, 3 by
 * Vinyl and 4 by Shellac. Formats built with the one-argument constructor keep grouping 0 and
 * isParent false, so they belong to no group. A static map keyed on display name lets callers test
 * or look up a format string.
 */
package com.bravaza.jthinksearch.client.schema;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Listing of all Media Formats in MusicBrainz
 * <p/>
 */
public enum MusicBrainzFormat
{
    CD("CD", 1, true),
    DVD("DVD", 2, true),
    VINYL("Vinyl", 3, true),
    SHELLAC("Shellac", 4, true),
    SACD("SACD"),
    DUALDISC("DualDisc"),
    MIMIDISC("MiniDisc"),
    CASSETTE("Cassette"),
    DIGITAL_MEDIA("Digital Media"),
    HD_DVD("HD-DVD"),
    BLU_RAY("Blu-ray"),
    VCD("VCD"),
    UMD("UMD"),
    /**
     * Flexi-disc falls in the Vinyl group (3) but is not a parent.
     */
    FLEXI_DISC("Flexi-disc", 3, false),
    LASER_DISC("LaserDisc"),
    CARTRIDGE("Cartridge"),
    REEL_TO_REEL("Reel-to-reel"),
    DAT("DAT"),
    WAX_CYLINDER("Wax Cylinder"),
    PIANO_ROLL("Piano Roll"),
    DCC("DCC"),
    SVCD("SVCD"),
    HDCD("HDCD"),
    SEVEN_VINYL("7\" Vinyl", 3, false),
    TEN_VINYL("10\" Vinyl", 3, false),
    TWELVE_VINYL("12\" Vinyl", 3, false),
    DVD_AUDIO("DVD-Audio", 2, false),
    DVD_VIDEO("DVD-Video", 2, false),
    CD_R("CD-R", 1, false),
    EIGHT_CM_CD("8cm CD", 1, false),
    BLUE_SPEC_CD("Blu-spec CD", 1, false),
    SHM_CD("SHM-CD", 1, false),
    HQCD("HQCD", 1, false),
    /**
     * Hybrid SACD is grouped with CD (1), while plain SACD has no group.
     */
    HYBRID_SACD("Hybrid SACD", 1, false),
    CD_G("CD+G", 1, false),
    EIGHTCM_CD_G("8cm CD+G", 1, false),
    USB_FLASH_DRIVE("USB Flash Drive"),
    SLOTMUSIC("slotMusic"),
    CDV("CDV"),
    ENHANCED_CD("Enhanced CD", 1, false),
    DATA_CD("Data CD", 1, false),
    DTS_CD("DTS CD", 1, false),
    SEVEN_FLEXI_DISC("7\" Flexi-disc", 3, false),
    VHS("VHS"),
    BETAMAX("Betamax"),
    PLAYMUSIC("Playbutton"),
    MUSIC_CARD("Music Card"),
    THREE_FIVE_FLOPPY_DISK("3.5\" Floppy Disk"),
    EDISON_DIAMON_DISC("Edison Diamond Disc"),
    DVDPLUS("DVDplus", 2, false),
    VINYLDISC("VinylDisc"),
    OTHER("Other"),
    TEN_SHELLAC("10\" Shellac", 4, false),
    TWELVE_SHELLAC("12\" Shellac", 4, false),
    SEVEN_SHELLAC("7\" Shellac", 4, false);

    private boolean isParent;
    private int grouping;
    /**
     * This is the display text returned by getName; name() still gives the constant, e.g.
     * SEVEN_VINYL rather than 7" Vinyl.
     */
    private String name;

    private MusicBrainzFormat(String name, int grouping, boolean isParent)
    {
        this.name = name;
        this.grouping = grouping;
        this.isParent = isParent;
    }

    private MusicBrainzFormat(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public int getGrouping()
    {
        return grouping;
    }

    public boolean isParent()
    {
        return isParent;
    }

    private static final Map<String, MusicBrainzFormat> map;
    static {
        Map<String, MusicBrainzFormat> tmpMap = new HashMap<String, MusicBrainzFormat>();
        for ( MusicBrainzFormat en : MusicBrainzFormat.values())
        {
            // Keys are display names matched case-sensitively; every display name here is
            // distinct, so no entry overwrites another.
            tmpMap.put(en.getName(), en);
        }
        map = Collections.unmodifiableMap(tmpMap);
    }

    public static boolean isMatch(String format)
    {
        // The lookup is exact: "CD" gives true, while "cd" and null give false.
        return map.get(format) != null;
    }

    public static MusicBrainzFormat getMatch(String format)
    {
        return map.get(format);
    }
}
