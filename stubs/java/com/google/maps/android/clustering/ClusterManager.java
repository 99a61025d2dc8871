// Stand-in for android-maps-utils' ClusterManager: groups the items by distance on screen at the camera's zoom (as the library's default algorithm does), has the renderer draw them, and routes marker taps to the app's listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /** Items closer than this many dp on screen share a cluster. */
    private static final int MAX_DISTANCE_DP = 100;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;
    private int clusteredZoom = -1;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
        // Sets itself as the map's marker click listener, replacing any set before; the library
        // leaves this, like the camera idle listener, to the app.
        map.setOnMarkerClickListener(this);
    }

    public DefaultClusterRenderer<T> getRenderer() {
        return renderer;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.clear();
        this.renderer = renderer;
        // Unlike the library, which clusters again at once with the new renderer, nothing is drawn
        // until cluster() runs; the reset zoom makes the next camera idle do so.
        clusteredZoom = -1;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    public void clearItems() {
        items.clear();
    }

    /** Groups the items at the current zoom and has the renderer show the result. */
    public void cluster() {
        // Clustering and rendering run at once on the calling thread here; the library clusters on
        // a background task and renders the result afterwards.
        int zoom = (int) map.getCameraPosition().zoom;
        clusteredZoom = zoom;
        renderer.onClustersChanged(clusters(zoom));
    }

    /** As in the library: the clusters only change with the zoom level, so only then are they worked out again. */
    @Override
    public void onCameraIdle() {
        if ((int) map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        return item != null && clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
    }

    /**
     * Each item not yet taken starts a cluster at its own position and takes the items within the
     * distance around it (a square on screen), an item going to the nearest such start.
     */
    private Set<Cluster<T>> clusters(int zoom) {
        double span = MAX_DISTANCE_DP / (256.0 * Math.pow(2, zoom)); // in world units (0..1); tiles are 256 dp
        Map<T, double[]> points = new HashMap<>();
        for (T item : items) points.put(item, point(item.getPosition()));
        Map<T, StaticCluster<T>> clusterOf = new HashMap<>();
        Map<T, Double> distanceOf = new HashMap<>();
        Set<T> visited = new LinkedHashSet<>();
        List<StaticCluster<T>> started = new ArrayList<>();
        for (T candidate : items) {
            if (visited.contains(candidate)) continue;
            double[] c = points.get(candidate);
            List<T> near = new ArrayList<>();
            for (T other : items) {
                double[] p = points.get(other);
                if (Math.abs(p[0] - c[0]) <= span / 2 && Math.abs(p[1] - c[1]) <= span / 2) near.add(other);
            }
            StaticCluster<T> cluster = new StaticCluster<>(candidate.getPosition());
            started.add(cluster);
            for (T item : near) {
                double[] p = points.get(item);
                double d = (p[0] - c[0]) * (p[0] - c[0]) + (p[1] - c[1]) * (p[1] - c[1]);
                Double existing = distanceOf.get(item);
                if (existing != null) {
                    if (existing < d) continue;
                    clusterOf.get(item).items.remove(item);
                }
                distanceOf.put(item, d);
                cluster.items.add(item);
                clusterOf.put(item, cluster);
            }
            visited.addAll(near);
        }
        Set<Cluster<T>> result = new LinkedHashSet<>();
        for (StaticCluster<T> cluster : started) {
            if (!cluster.items.isEmpty()) result.add(cluster);
        }
        return result;
    }

    /** Web Mercator world coordinates in 0..1. */
    private static double[] point(LatLng latLng) {
        double x = latLng.longitude / 360 + 0.5;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        double y = 0.5 * Math.log((1 + sin) / (1 - sin)) / -(2 * Math.PI) + 0.5;
        return new double[] {x, y};
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng center;
        final Set<T> items = new LinkedHashSet<>();

        StaticCluster(LatLng center) {
            this.center = center;
        }

        @Override
        public LatLng getPosition() {
            return center;
        }

        @Override
        public Collection<T> getItems() {
            return Collections.unmodifiableSet(items);
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof StaticCluster && ((StaticCluster<?>) o).center.equals(center) && ((StaticCluster<?>) o).items.equals(items);
        }

        @Override
        public int hashCode() {
            return Objects.hash(center, items);
        }
    }
}
