// Stand-in for the Maps SDK's VisibleRegion: the corners of the part of the map on screen that the app reads (top left and bottom right).
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLng nearRight;
    public final LatLng farLeft;

    public VisibleRegion(LatLng nearRight, LatLng farLeft) {
        this.nearRight = nearRight;
        this.farLeft = farLeft;
    }
}
