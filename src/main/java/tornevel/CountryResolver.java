/*
 * Maps the device language code from DeviceInfo to a country name through a fixed table, returning
 * "default" when the code is empty or not in the table. The constructor is private, so the one
 * instance comes from InstanceHolder.getInstance.
 */
package tornevel;

import java.util.HashMap;

public final class CountryResolver {

    private HashMap<String, String> mCountryNames = new HashMap<>();

    private CountryResolver() {
        mCountryNames.put("id", "Indonesia");
        mCountryNames.put("in", "Indonesia");
        mCountryNames.put("tr", "Turkey");
        mCountryNames.put("ms", "Malaysia");
    }

    public final String getCountryName() {
        String lang = DeviceInfo.getLanguageCode();
        if (StringUtils.isNotEmpty(lang)) {
            String result = mCountryNames.get(lang);
            // A code found in the table is logged before its name is returned.
            if (StringUtils.isNotEmpty(result)) {
                Logger.logDebug("location = " + result);
                return result;
            }
        }
        return "default";
    }

    /**
     * INSTANCE is created when this holder class is first initialised, that is, on the first
     * getInstance call, and shared afterwards.
     */
    public static final class InstanceHolder {
        private static final CountryResolver INSTANCE = new CountryResolver();

        public static CountryResolver getInstance() {
            return INSTANCE;
        }
    }
}
