// Stand-in for Google Play Services Maps (no jar is served): nothing to initialize.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class MapsInitializer {
    public static int initialize(Context context) {
        // Always SUCCESS, and nothing is initialized.
        return ConnectionResult.SUCCESS;
    }
}
