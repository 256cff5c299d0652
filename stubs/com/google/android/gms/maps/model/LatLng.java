// Stand-in for Google Play services' LatLng (play-services-maps is served only as an AAR, which a single Maven run
// cannot compile against): only the constructor and fields that this library uses.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Kept unchanged, unlike Play services' clamping and wrapping.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
