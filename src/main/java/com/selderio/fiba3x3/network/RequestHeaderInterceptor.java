/*
 * Runs before every request made through the RestAdapter that Fiba3x3Api builds. In order, it adds
 * a Basic Authorization header, the session cookie when a user is logged in, a Cache-Control
 * header chosen by network state, and app platform and version query parameters. Only the cookie
 * step reads SessionManager, and the cache and query steps are skipped when no Context was given.
 */
package com.selderio.fiba3x3.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.util.AndroidUtils;

import retrofit.RequestInterceptor;

/**
 * Sets request headers common to all requests.
 */
class RequestHeaderInterceptor implements RequestInterceptor {
    private static String TAG = RequestHeaderInterceptor.class.getName();

    private Context context;

    RequestHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public void intercept(RequestFacade request) {
        addAuthHeader(request);
        addCookie(request);
        addCacheControl(request);
        addQueryParams(request);
    }

    private void addAuthHeader(RequestFacade request) {
        String credentials = "app-backend:" + "API_PASSWORD_PLACEHOLDER";
        // NO_WRAP keeps the Base64 text on one line, since a line break inside a header value
        // would corrupt the request.
        String authString = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        request.addHeader("Authorization", authString);
    }

    private void addCookie(RequestFacade request) {
        if (SessionManager.getInstance().isLoggedIn()) {
            // The cookie is read from SessionManager on each request, so a new login or logout
            // applies to the next call without rebuilding the adapter.
            String cookie = SessionManager.getInstance().getCookieHeader();
            request.addHeader("Cookie", cookie);
            Log.v(TAG, "Adding cookie");
        }
    }

    private void addCacheControl(RequestFacade request) {
        if (context != null) {
            String headerValue;
            // Online, a cached response up to 60 seconds old may be reused; offline,
            // only-if-cached serves only from the cache and accepts entries up to 60 × 60 × 24 ×
            // 28 = 2419200 seconds (28 days) stale.
            if (AndroidUtils.isNetworkConnected(context))
                headerValue = "public, max-age=" + 60;
            else
                headerValue = "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28;

            request.addHeader("Cache-Control", headerValue);
        }
    }

    private void addQueryParams(RequestFacade request) {
        if (context != null) {
            request.addQueryParam("appPlatform", "android");

            String appVersion = AndroidUtils.getAppVersionName(context);
            // The version parameter is added only when a non-empty version name is found;
            // appPlatform is sent whenever a context exists.
            if (!TextUtils.isEmpty(appVersion)) {
                request.addQueryParam("appVersion", appVersion);
            }
        }
    }
}
