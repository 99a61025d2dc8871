/*
 * Offsets its header by a fraction of each scroll. It uses ParallaxScrollView's header lookup and
 * factor, so both scroll views behave the same.
 */
package com.jaltetix.app.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * The NestedScrollView form of [ParallaxScrollView]: the header (the first view of its content,
 * when the content holds more than one view) scrolls slower than the rest of the page.
 */
class ParallaxNestedScrollView : NestedScrollView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var header: ParallaxedView? = null

    override fun onFinishInflate() {
        // The header is looked up only after inflation, when the children exist. A layout without
        // a separate header leaves it null, and scrolling then does nothing extra.
        super.onFinishInflate()
        header = ParallaxScrollView.headerOf(this)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        header?.setOffset(t / ParallaxScrollView.PARALLAX_FACTOR)
    }
}
