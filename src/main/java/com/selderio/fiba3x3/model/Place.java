/*
 * Holds a place's id, name, links and coordinates, and converts it to and from an Android Bundle.
 * toBundle and fromBundle share the static keys set in the static block. Both pass null through,
 * so a null place gives a null bundle and a null bundle gives a null place.
 */
package com.selderio.fiba3x3.model;

import android.os.Bundle;

import com.selderio.fiba3x3.ui.helpers.BundleHelper;

/**
 * Bean with place data
 */
public class Place {
    public String href;
    public String placeId;
    public String name;
    public String googleMapsHref;
    public Double lat;
    public Double lon;

    private static String HREF_KEY;
    private static String PLACE_ID_KEY;
    private static String NAME_KEY;
    private static String GOOGLE_MAPS_HREF_KEY;
    private static String LAT_KEY;
    private static String LON_KEY;

    static {
        HREF_KEY = "place.href";
        PLACE_ID_KEY = "place.place_id";
        NAME_KEY = "place.name";
        GOOGLE_MAPS_HREF_KEY = "google_maps_href";
        LAT_KEY = "profile.lat";
        LON_KEY = "profile.lon";
    }

    @Override
    public String toString() {
        return name;
    }

    public static Bundle toBundle(Place place) {
        Bundle bundle = null;
        if (place != null) {
            bundle = new Bundle();
            bundle.putString(HREF_KEY, place.href);
            bundle.putString(PLACE_ID_KEY, place.placeId);
            bundle.putString(NAME_KEY, place.name);
            bundle.putString(GOOGLE_MAPS_HREF_KEY, place.googleMapsHref);
            // Coordinates are boxed Doubles that may be null, so they go through BundleHelper
            // rather than Bundle.putDouble, which takes a primitive.
            BundleHelper.putDoubleIfNotNull(bundle, LAT_KEY, place.lat);
            BundleHelper.putDoubleIfNotNull(bundle, LON_KEY, place.lon);
        }
        return bundle;
    }

    /**
     * Returns a new Place only for a non-null bundle, and fills each field from the same keys
     * toBundle wrote.
     */
    public static Place fromBundle(Bundle bundle) {
        Place place = null;
        if (bundle != null) {
            place = new Place();
            place.href = bundle.getString(HREF_KEY);
            place.placeId = bundle.getString(PLACE_ID_KEY);
            place.name = bundle.getString(NAME_KEY);
            place.googleMapsHref = bundle.getString(GOOGLE_MAPS_HREF_KEY);
            // Read through BundleHelper because the fields are boxed and may be null, while
            // Bundle.getDouble returns a primitive.
            place.lat = BundleHelper.getDouble(bundle, LAT_KEY);
            place.lon = BundleHelper.getDouble(bundle, LON_KEY);
        }
        return place;
    }
}
