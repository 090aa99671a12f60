package com.bravaza.jthinksearch.client.schema;

import java.util.HashMap;
import java.util.Map;

/**
 * Country Codes no longer in use
 *
 * Historical codes for countries that no longer exist, with their original descriptions.
 */
public class HistoricalCountryCodes
{
    /**
     * Filled from the enum constant names in a static block; a null or unknown key gives null.
     */
    private static Map<String, CountryCodes> codeMap = new HashMap();

    static
    {
        for (CountryCodes country : CountryCodes.values())
        {
            codeMap.put(country.name(), country);
        }
    }

    private static Map<String, CountryCodes> descriptionMap = new HashMap();

    static
    {
        for (CountryCodes country : CountryCodes.values())
        {
            // A duplicate description would overwrite the earlier entry.
            descriptionMap.put(country.description, country);
        }
    }

    /**
     * @param key country code, matched exactly
     * @return location associated with the key, or null if none
     */
    public static CountryCodes getCountryByCode(String key)
    {
        return codeMap.get(key);
    }

    /**
     * @param key description, matched exactly
     * @return location associated with the key, or null if none
     */
    public static CountryCodes getCountryByDescription(String key)
    {
        return descriptionMap.get(key);
    }

    public static enum CountryCodes
    {
        /**
         * The description keeps its trailing space, so getCountryByDescription("Czechoslovakia")
         * returns null and only "Czechoslovakia " matches.
         */
        XC("Czechoslovakia "),
        XG("East Germany"),
        CS("Serbia and Montenegro"),
        SU("Soviet Union"),
        YU("Yugoslavia");

        private CountryCodes(String description)
        {
            this.description = description;
        }

        private String description;

        public String getDescription()
        {
            return description;
        }

        public String getCode()
        {
            return name();
        }
    }
}
