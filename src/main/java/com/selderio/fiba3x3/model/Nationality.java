/*
 * Holds one nationality's name, continent and three country codes, and copies them to and from an
 * Android Bundle under fixed string keys. toBundle and fromBundle must use the same keys. A value
 * missing from the bundle comes back as null from getString.
 */
package com.selderio.fiba3x3.model;

import android.os.Bundle;

public class Nationality {
    private static String NAME_KEY = "nationality.name";
    private static String CONTINENT_KEY = "nationality.continent";
    private static String ISO_3_CODE_KEY = "nationality.name.iso_3_code";
    private static String ISO_2_CODE_KEY = "nationality.iso_2_code";
    private static String IOC_CODE_KEY = "nationality.ioc_code";

    public String name;
    public String continent;
    public String iso3Code;
    public String iso2Code;
    public String iocCode;

    /**
     * Returns only the name, which is null if it was never set.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Expects a non-null nationality. Unlike Place.toBundle, there is no null check here.
     */
    public static Bundle toBundle(Nationality nationality) {
        Bundle bundle = new Bundle();
        bundle.putString(NAME_KEY, nationality.name);
        bundle.putString(CONTINENT_KEY, nationality.continent);
        bundle.putString(ISO_3_CODE_KEY, nationality.iso3Code);
        bundle.putString(ISO_2_CODE_KEY, nationality.iso2Code);
        bundle.putString(IOC_CODE_KEY, nationality.iocCode);
        return bundle;
    }

    /**
     * Always returns a new object, even when the bundle holds none of the keys.
     */
    public static Nationality fromBundle(Bundle bundle) {
        Nationality nationality = new Nationality();
        nationality.name = bundle.getString(NAME_KEY);
        nationality.continent = bundle.getString(CONTINENT_KEY);
        nationality.iso3Code = bundle.getString(ISO_3_CODE_KEY);
        nationality.iso2Code = bundle.getString(ISO_2_CODE_KEY);
        nationality.iocCode = bundle.getString(IOC_CODE_KEY);
        return nationality;
    }
}
