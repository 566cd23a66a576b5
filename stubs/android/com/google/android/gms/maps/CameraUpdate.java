// Stand-in for Google Play Services Maps (no jar is served): the camera position to move to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {

    public final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
