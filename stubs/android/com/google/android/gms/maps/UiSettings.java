// Stand-in for Google Play Services Maps (no jar is served): keeps the two settings the app sets.
package com.google.android.gms.maps;

public class UiSettings {

    public boolean zoomControlsEnabled;
    public boolean mapToolbarEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
