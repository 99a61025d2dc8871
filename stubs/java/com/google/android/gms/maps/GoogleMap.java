// Stand-in for the Maps SDK's GoogleMap: keeps camera, padding, markers and listeners in memory (nothing is drawn); a camera move ends on the main looper and then fires the idle listener.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    /** The app passes none (null), so the stand-in calls nothing on it. */
    public interface CancelableCallback {
    }

    private final Context context;
    /** The view the map fills (its size gives the visible region); null until there is one. */
    View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private Runnable pendingMove;

    GoogleMap(Context context) {
        this.context = context;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        return new Projection(camera.target, camera.zoom, metrics.density, width, height, padding);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** The move ends after durationMs on the main looper (a newer move cancels it), then the idle listener runs. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (pendingMove != null) {
            handler.removeCallbacks(pendingMove);
        }
        pendingMove = () -> {
            pendingMove = null;
            // Zoom is clamped to a fixed 2 to 21 here, while the SDK's limits depend on the map
            // type and the place shown.
            camera = new CameraPosition(update.target, Math.max(2f, Math.min(21f, update.zoom)));
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        };
        handler.postDelayed(pendingMove, durationMs);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /** Only the permission check: no location layer is drawn here. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** No my-location button is drawn here, so nothing taps it and the listener is not kept. */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    // The user's gestures, which only a test can make here.

    /** The markers on the map now (what a person would see to tap). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** A tap on the map at [point]. */
    public void clickMap(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    /** A tap on [marker]: the listener first; unless it consumes the tap, the camera centres on the marker. */
    public void clickMarker(Marker marker) {
        if (!markers.contains(marker)) return;
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            // The stub only centres the camera, while the SDK's default also opens the marker's
            // info window.
            animateCamera(new CameraUpdate(marker.getPosition(), camera.zoom));
        }
    }
}
