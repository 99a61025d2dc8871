/*
 * Draws venue markers and clusters for a clustering manager. Cluster icons come from the
 * cluster_view layout with a count label, built the same way on first draw and on update. Single
 * venues get a drawable chosen by their default-icon flag, and each rendered marker keeps its
 * venue in marker.tag.
 */
package com.jaltetix.app.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import androidx.appcompat.content.res.AppCompatResources
import com.jaltetix.app.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator

class PlaceRenderer(private val context: Context, map: GoogleMap, clusterManager: ClusterManager<VenueMap>) : DefaultClusterRenderer<VenueMap>(context, map, clusterManager) {
    private var currentSelectedId: Int? = null

    override fun onBeforeClusterRendered(cluster: Cluster<VenueMap>, markerOptions: MarkerOptions) {
        // Draw cluster marker
        val iconGenerator = IconGenerator(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customIcon = inflater.inflate(R.layout.cluster_view, null, false)

        iconGenerator.setContentView(customIcon)
        // Removes the generator's default bubble so only the inflated layout sits behind the text.
        iconGenerator.setBackground(null)
        val bitmap: Bitmap
        // Counts 1 to 9 show exactly; 10 to 19 show "10+", 20 to 29 "20+", 30 or more "30+". For
        // example, 25 venues read "20+".
        if(cluster.size < 10){
            bitmap = iconGenerator.makeIcon(cluster.size.toString())
        } else if (cluster.size < 20){
            bitmap = iconGenerator.makeIcon("10+")
        } else if (cluster.size < 30){
            bitmap = iconGenerator.makeIcon("20+")
        } else {
            bitmap = iconGenerator.makeIcon("30+")
        }
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap))

    }

    /**
     * Repeats the icon building on an existing marker, so a count going from 9 to 12 relabels it
     * "10+".
     */
    override fun onClusterUpdated(cluster: Cluster<VenueMap>, marker: Marker) {
        val iconGenerator = IconGenerator(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customIcon = inflater.inflate(R.layout.cluster_view, null, false)

        iconGenerator.setContentView(customIcon)
        iconGenerator.setBackground(null)
        val bitmap: Bitmap
        if(cluster.size < 10){
            bitmap = iconGenerator.makeIcon(cluster.size.toString())
        } else if (cluster.size < 20){
            bitmap = iconGenerator.makeIcon("10+")
        } else if (cluster.size < 30){
            bitmap = iconGenerator.makeIcon("20+")
        } else {
            bitmap = iconGenerator.makeIcon("30+")
        }
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
    }

    override fun onBeforeClusterItemRendered(item: VenueMap, markerOptions: MarkerOptions) {
        // A venue with isDefaultIcon true gets the unselected drawable; otherwise it gets the
        // selected one.
        val icon: Drawable?
        if (item.isDefaultIcon)
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_map_marker_unselected)
        else
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_map_marker_selected)
        var iconGenerator = IconGenerator(context)
        // With the drawable as background and makeIcon called without text, the bitmap is just the
        // marker image.
        iconGenerator.setBackground(icon)
        var bitmap: Bitmap = iconGenerator.makeIcon()
        markerOptions.position(item.position).icon(BitmapDescriptorFactory.fromBitmap(bitmap))
    }

    override fun onClusterItemRendered(clusterItem: VenueMap, marker: Marker) {
        // Attach the venue to its marker
        marker.tag = clusterItem
    }
}
