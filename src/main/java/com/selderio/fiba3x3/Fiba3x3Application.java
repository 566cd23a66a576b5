/*
 * Stores the application context in a static field during onCreate, then restores the saved
 * session cookies and starts analytics. The static build checks read that stored context, so they
 * may only be called after onCreate has run.
 */
package com.selderio.fiba3x3;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.selderio.fiba3x3.analytics.AnalyticsTracker;
import com.selderio.fiba3x3.auth.SessionManager;

/**
 * Holds the application context and tells which kind of build is running.
 */
public class Fiba3x3Application extends Application {

    /**
     * Set to true to use the live backend in a debuggable build.
     */
    private static final boolean LIVE_FORCED = false;

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is assigned first because getContext() and the build checks read this field,
        // and the checks would throw while it is still null.
        context = getApplicationContext();
        SessionManager.getInstance().restoreStoredCookies(this);
        AnalyticsTracker.initialize(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * A release build is one that is not debuggable.
     */
    public static boolean isReleaseBuild() {
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute, so a cleared bit means a
        // release build.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static boolean isLiveBuild() {
        return isReleaseBuild();
    }

    public static boolean isLiveForced() {
        return LIVE_FORCED;
    }

    public static boolean isProductionBuild() {
        return isReleaseBuild() && isLiveBuild();
    }
}
