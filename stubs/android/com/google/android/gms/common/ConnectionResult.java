// Stand-in for ConnectionResult from Google Play Services (base), which has no jar here.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
