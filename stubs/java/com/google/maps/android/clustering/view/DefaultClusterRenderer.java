// Stand-in for android-maps-utils' DefaultClusterRenderer: adds a marker per cluster of 4 or more items and per item otherwise, reusing the markers of clusters and items still shown, and calls the hooks the app overrides.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap map;
    private Map<Cluster<T>, Marker> clusterMarkers = new HashMap<>();
    private Map<T, Marker> itemMarkers = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /**
     * Empty here, so item markers get no title or snippet; the library's default copies them from
     * the item.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    /**
     * Empty here, so clusters get a plain marker; the library's default draws an icon with the
     * item count.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    protected void onClusterUpdated(Cluster<T> cluster, Marker marker) {
    }

    public Marker getMarker(T clusterItem) {
        return itemMarkers.get(clusterItem);
    }

    /** Called by the ClusterManager with the new clusters. */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Markers change at once on the calling thread, without the library's worker thread and
        // animations between zoom levels.
        Map<Cluster<T>, Marker> newClusterMarkers = new HashMap<>();
        Map<T, Marker> newItemMarkers = new HashMap<>();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() >= MIN_CLUSTER_SIZE) {
                Marker marker = clusterMarkers.remove(cluster);
                if (marker != null) {
                    onClusterUpdated(cluster, marker);
                } else {
                    MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                    onBeforeClusterRendered(cluster, options);
                    marker = map.addMarker(options);
                }
                newClusterMarkers.put(cluster, marker);
            } else {
                for (T item : cluster.getItems()) {
                    Marker marker = itemMarkers.remove(item);
                    if (marker == null) {
                        MarkerOptions options = new MarkerOptions().position(item.getPosition());
                        onBeforeClusterItemRendered(item, options);
                        marker = map.addMarker(options);
                        onClusterItemRendered(item, marker);
                    }
                    newItemMarkers.put(item, marker);
                }
            }
        }
        clear();
        clusterMarkers = newClusterMarkers;
        itemMarkers = newItemMarkers;
    }

    /** Removes the markers of this renderer from the map. */
    public void clear() {
        for (Marker marker : clusterMarkers.values()) marker.remove();
        for (Marker marker : itemMarkers.values()) marker.remove();
        clusterMarkers = new HashMap<>();
        itemMarkers = new HashMap<>();
    }

    public Cluster<T> getCluster(Marker marker) {
        for (Map.Entry<Cluster<T>, Marker> entry : clusterMarkers.entrySet()) {
            if (entry.getValue() == marker) return entry.getKey();
        }
        return null;
    }

    public T getClusterItem(Marker marker) {
        for (Map.Entry<T, Marker> entry : itemMarkers.entrySet()) {
            if (entry.getValue() == marker) return entry.getKey();
        }
        return null;
    }
}
