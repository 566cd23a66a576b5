// Stand-in for Google Play Services Maps (no jar is served): names the drawable of a marker icon.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
