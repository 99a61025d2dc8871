// Stand-in for the Maps SDK's Projection: the visible region worked out (Web Mercator, 256 dp tiles) from the camera, the map's size and its padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(LatLng target, float zoom, float density, int width, int height, int[] padding) {
        double world = 256.0 * density * Math.pow(2.0, zoom);
        double cx = (target.longitude + 180.0) / 360.0 * world;
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, target.latitude))));
        double cy = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        // the camera target is at the centre of the area inside the padding
        double left = cx - (padding[0] + (width - padding[0] - padding[2]) / 2.0);
        double top = cy - (padding[1] + (height - padding[1] - padding[3]) / 2.0);
        // The box covers the whole view and is never turned or narrowed, since the stub camera has
        // no bearing or tilt.
        visibleRegion = new VisibleRegion(point(left + width, top + height, world), point(left, top, world));
    }

    private static LatLng point(double x, double y, double world) {
        double lng = x / world * 360.0 - 180.0;
        double lat = 90.0 - 360.0 * Math.atan(Math.exp((y / world - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(lat, lng);
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
