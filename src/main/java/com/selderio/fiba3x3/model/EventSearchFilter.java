/*
 * Holds event search criteria and round-trips them through an Android Bundle with BundleHelper.
 * toBundle writes fields under the KEY_ constants and fromBundle reads the same keys back, so the
 * two must keep the same key set. Only proximity, name, when, gender, the two ages and location
 * make the trip; start and end times, lat, lon and level are dropped and come back null.
 */
package com.selderio.fiba3x3.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.selderio.fiba3x3.ui.helpers.BundleHelper;

import java.util.Date;

public class EventSearchFilter {
  private static final String KEY_PROXIMITY = "proximity";
  private static final String KEY_NAME = "name";
  private static final String KEY_WHEN = "when";
  private static final String KEY_GENDER = "gender";
  private static final String KEY_MAX_AGE = "maxAge";
  private static final String KEY_MIN_AGE = "minAge";
  private static final String KEY_PLACE_ID = "placeId";

  /**
   * These fields, along with lat, lon and level, are not written by toBundle and not checked by
   * equalsDefault.
   */
  public Date endTime;
  public Date startTime;
  public Proximity proximity;
  public String name;
  public When when;
  public Gender gender;
  public Integer minAge;
  public Integer maxAge;
  public Place location;
  public String lat;
  public String lon;
  public EventLevelColor level;

  /**
   * Private, so instances come only from createDefault or fromBundle.
   */
  private EventSearchFilter() {
  }

  public static EventSearchFilter createDefault() {
    return new EventSearchFilter();
  }

  /**
   * True when none of the bundled criteria is set; TextUtils.isEmpty makes an empty name count as
   * unset, just like a null one.
   */
  public boolean equalsDefault() {
    return proximity == null && TextUtils.isEmpty(name) && when == null
        && gender == null && minAge == null && maxAge == null && location == null;
  }

  public static Bundle toBundle(EventSearchFilter filter) {
    Bundle bundle = new Bundle();
    BundleHelper.putSerializableIfNotNull(bundle, KEY_PROXIMITY, filter.proximity);
    BundleHelper.putStringIfNotNull(bundle, KEY_NAME, filter.name);
    BundleHelper.putSerializableIfNotNull(bundle, KEY_WHEN, filter.when);
    BundleHelper.putSerializableIfNotNull(bundle, KEY_GENDER, filter.gender);
    BundleHelper.putIntegerIfNotNull(bundle, KEY_MIN_AGE, filter.minAge);
    BundleHelper.putIntegerIfNotNull(bundle, KEY_MAX_AGE, filter.maxAge);
    // The location is nested as its own Bundle built by Place.toBundle; the key is named placeId
    // but holds that whole Bundle.
    BundleHelper.putBundleIfNotNull(bundle, KEY_PLACE_ID, Place.toBundle(filter.location));
    return bundle;
  }

  public static EventSearchFilter fromBundle(Bundle bundle) {
    EventSearchFilter filter = new EventSearchFilter();
    // The casts rely on toBundle having stored these keys as those exact types; a missing key is
    // expected to come back as null.
    filter.proximity = (Proximity) BundleHelper.getSerializable(bundle, KEY_PROXIMITY);
    filter.name = BundleHelper.getString(bundle, KEY_NAME);
    filter.when = (When) BundleHelper.getSerializable(bundle, KEY_WHEN);
    filter.gender = (Gender) BundleHelper.getSerializable(bundle, KEY_GENDER);
    filter.minAge = BundleHelper.getInteger(bundle, KEY_MIN_AGE);
    filter.maxAge = BundleHelper.getInteger(bundle, KEY_MAX_AGE);
    filter.location = Place.fromBundle(BundleHelper.getBundle(bundle, KEY_PLACE_ID));
    return filter;
  }
}
