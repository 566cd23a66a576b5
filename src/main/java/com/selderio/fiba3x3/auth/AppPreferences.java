package com.selderio.fiba3x3.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selderio.fiba3x3.model.PlayerSearch;
import com.selderio.fiba3x3.util.AndroidUtils;
import com.selderio.fiba3x3.util.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Application preferences
 */
public class AppPreferences {

    /**
     * Saves a device ARN
     *
     * @param context The Android Context
     * @param deviceArn The device ARN
     */
    public static void setDeviceArn(Context context, String deviceArn) {
        // apply writes to disk asynchronously. The other setters here use commit, which blocks
        // until the write finishes.
        getEditor(context).putString("deviceArn", deviceArn).apply();
    }

    /**
     * Gets a device ARN
     *
     * @param context The Android Context
     * @return The device ARN
     */
    public static String getDeviceArn(Context context) {
        return getPreferences(context).getString("deviceArn", null);
    }

    /**
     * Sets the GCM token refreshed flag
     *
     * @param context The Android Context
     * @param gcmTokenRefreshed The GCM token refreshed flag
     */
    public static void setGcmTokenRefreshed(Context context, boolean gcmTokenRefreshed) {
        getEditor(context).putBoolean("gcmTokenRefreshed", gcmTokenRefreshed).commit();
    }

    /**
     * Saves the push enabled flag
     *
     * @param context The Android Context
     * @param pushEnabled The push enabled flag
     */
    public static void setPushEnabled(Context context, boolean pushEnabled) {
        getEditor(context).putBoolean("pushEnabled", pushEnabled).commit();
    }

    /**
     * Gets the push enabled flag
     *
     * @param context The Android Context
     * @return true if push is enabled
     */
    public static boolean isPushEnabled(Context context) {
        return getPreferences(context).getBoolean("pushEnabled", false);
    }

    /**
     * Saves the push dialog shown flag
     *
     * @param context The Android Context
     * @param pushDialogShown The push dialog shown flag
     */
    public static void setPushDialogShown(Context context, boolean pushDialogShown) {
        getEditor(context).putBoolean("pushDialogShown", pushDialogShown).commit();
    }


    /**
     * Gets the push dialog shown flag
     *
     * @param context The Android Context
     * @return true if push dialog is shown
     */
    public static boolean isPushDialogShown(Context context) {
        return getPreferences(context).getBoolean("pushDialogShown", false);
    }



    /**
     * Stores the new search first, then up to the first 50 older entries, skipping nulls and any
     * entry equal to playerSearch, so a repeated search moves to the front. Example: 50 distinct older
     * entries plus a new one give 51 stored.
     */
    public static void addRecentPlayerSearch(Context context, PlayerSearch playerSearch) {
        List<PlayerSearch> recentSearches = new ArrayList<>();
        if(playerSearch != null) {
            recentSearches.add(playerSearch);
        }
        List<PlayerSearch> oldSearches = getRecentPlayerSearches(context);
        if (oldSearches != null) {
            // The cap counts positions in the old list, including skipped ones. A duplicate within
            // the first 50 therefore leaves at most 50 entries.
            for (int i = 0; i < oldSearches.size() && i < 50; i++) {
                PlayerSearch oldSearch = oldSearches.get(i);
                if (oldSearch != null && !AndroidUtils.equals(playerSearch, oldSearch)) {
                    recentSearches.add(oldSearch);
                }
            }
        }
        getEditor(context).putString("recentPlayerSearches", JsonUtils.toJson(recentSearches)).commit();
    }

    public static List<PlayerSearch> getRecentPlayerSearches(Context context) {
        String recentSearchesJson = getPreferences(context).getString("recentPlayerSearches", null);
        Type type = new TypeToken<List<PlayerSearch>>() { }.getType();
        return JsonUtils.fromJson(recentSearchesJson, type);
    }

    public static void setMostRecentPlayerSearch(Context context, PlayerSearch playerSearch) {
        getEditor(context).putString("mostRecentPlayerSearch", JsonUtils.toJson(playerSearch)).commit();
    }

    public static PlayerSearch getMostRecentPlayerSearch(Context context) {
        String mostRecentPlayerSearchStr = getPreferences(context).getString("mostRecentPlayerSearch", null);
        return JsonUtils.fromJson(mostRecentPlayerSearchStr, PlayerSearch.class);
    }

    public static void removeRecentPlayerSearch(Context context, PlayerSearch playerSearch) {
        List<PlayerSearch> recentSearches = getRecentPlayerSearches(context);
        if(recentSearches != null) {
            // Only the first matching entry is removed, and the list is written back even when
            // nothing matched.
            for (int i = 0; i < recentSearches.size(); i++) {
                if (AndroidUtils.equals(playerSearch, recentSearches.get(i))) {
                    recentSearches.remove(i);
                    break;
                }
            }
        }

        getEditor(context).putString("recentPlayerSearches", JsonUtils.toJson(recentSearches)).commit();
    }


    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * All keys here share the app's default shared preferences file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
