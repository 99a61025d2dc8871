/*
 * Finds its header once after inflation and, on each scroll, passes the scroll position divided by
 * PARALLAX_FACTOR to it as an offset. The companion holds the lookup and the factor that
 * ParallaxNestedScrollView reuses.
 */
package com.jaltetix.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ScrollView

/**
 * A ScrollView whose header (the first view of its content, when the content holds more than one
 * view) scrolls slower than the rest of the page.
 */
class ParallaxScrollView : ScrollView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var header: ParallaxedView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        header = ParallaxScrollView.headerOf(this)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // At a scroll of 380 px the header gets an offset of 200 px.
        header?.setOffset(t / PARALLAX_FACTOR)
    }

    companion object {
        /** The header moves down by the scroll distance divided by this, so it lags behind. */
        const val PARALLAX_FACTOR = 1.9f

        /** The header of [scroll]: the first view of its content, when the content holds more than one view. */
        fun headerOf(scroll: ViewGroup): ParallaxedView? {
            val content = if (scroll.childCount > 0) scroll.getChildAt(0) as? ViewGroup else null
            // A content view that is not a ViewGroup, or that holds only one child, has no
            // separate header, so null is returned.
            return if (content != null && content.childCount > 1) object : ParallaxedView(content.getChildAt(0)) {} else null
        }
    }
}
