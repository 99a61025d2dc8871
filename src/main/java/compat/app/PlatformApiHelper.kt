/*
 * Wraps a few Android framework calls in one stateless object, each method forwarding its
 * arguments unchanged, so callers can use them in any order.
 */
package compat.app

import android.app.job.JobInfo
import android.content.Context
import android.content.res.TypedArray
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.net.Uri
import android.util.AttributeSet
import android.webkit.TracingConfig
import androidx.viewpager2.widget.ViewPager2

object PlatformApiHelper {
    fun createTriggerContentUri(uri: Uri, flags: Int): JobInfo.TriggerContentUri =
        JobInfo.TriggerContentUri(uri, flags)

    fun createTracingConfigBuilder(): TracingConfig.Builder = TracingConfig.Builder()

    // Intentionally empty.
    fun doNothing() {}

    /**
     * Writes into the caller's options object, so only decodes that later use this same options
     * instance pick up the preferred color space.
     */
    fun setPreferredColorSpace(options: BitmapFactory.Options, colorSpace: ColorSpace?) {
        options.inPreferredColorSpace = colorSpace
    }

    /**
     * Forwards all arguments unchanged to the pager itself.
     */
    fun saveStyleableAttributeData(viewPager2: ViewPager2, context: Context, set: IntArray, attrs: AttributeSet?, t: TypedArray, defStyleAttr: Int, defStyleRes: Int) {
        viewPager2.saveAttributeDataForStyleable(context, set, attrs, t, defStyleAttr, defStyleRes)
    }
}
