package com.bravaza.jthinksearch.client.schema;

import java.util.HashMap;
import java.util.Map;

/**
 * Special country codes used in MusicBrainz for areas that are not a single country, or for unknown origins.
 */
public class AreaCountryCodes
{
    private static Map<String, SpecialCountryCodes> codeMap = new HashMap();

    /**
     * Runs before descriptionMap is filled; the lookups need both static blocks to have finished,
     * which the class initializer guarantees.
     */
    static
    {
        for (SpecialCountryCodes country : SpecialCountryCodes.values())
        {
            codeMap.put(country.name(), country);
        }
    }

    /**
     * Keyed by description; two constants sharing a description would leave only the last one
     * findable.
     */
    private static Map<String, SpecialCountryCodes> descriptionMap = new HashMap();

    static
    {
        for (SpecialCountryCodes country : SpecialCountryCodes.values())
        {
            descriptionMap.put(country.description, country);
        }
    }

    /**
     * @param key country code, matched exactly
     * @return location associated with the key, or null if none
     */
    public static SpecialCountryCodes getCountryByCode(String key)
    {
        // Case-sensitive: "xe" gives null, "XE" gives the Europe constant.
        return codeMap.get(key);
    }

    /**
     * @param key description, matched exactly
     * @return location associated with the key, or null if none
     */
    public static SpecialCountryCodes getCountryByDescription(String key)
    {
        return descriptionMap.get(key);
    }

    public static enum SpecialCountryCodes
    {
        XE("Europe"),
        XU("Unknown"),
        XW("WorldWide");

        private SpecialCountryCodes(String description)
        {
            this.description = description;
        }

        private String description;

        public String getDescription()
        {
            return description;
        }

        /**
         * The code is the constant's own name, so renaming a constant changes the code it matches.
         */
        public String getCode()
        {
            return name();
        }
    }
}
