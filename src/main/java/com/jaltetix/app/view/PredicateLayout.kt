/*
 * Wraps children into rows, using the same walk in measure and in layout. Each visible child's
 * width plus margins is added to x until it would pass the available width; then x resets and y
 * moves down by the tallest child of the finished row. onMeasure records the widest row and the
 * total height, and onLayout repeats the walk with the final width to place each child.
 */
package com.jaltetix.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max

/**
 * Lays its children out left to right and starts a new row when the next child does not fit in
 * the width left. Children's margins are honoured.
 */
class PredicateLayout : ViewGroup {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no width limit, rows never wrap and every child sits on one line.
        val maxWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Each child is measured against the full width, not the space left in its row, so a
            // child may be wider than that space and then moves to the next row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // The x > 0 check puts a child wider than the whole row on a row of its own instead of
            // leaving an empty row. For example, at 300 px wide, widths 120 and 120 fill 240 on
            // the first row, and a third of 100 would reach 340, so it starts row two.
            if (x > 0 && x + w > maxWidth) {
                x = 0
                y += rowHeight
                rowHeight = 0
            }
            x += w
            rowHeight = max(rowHeight, h)
            widest = max(widest, x)
        }
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Uses the width actually granted, so the wrapping matches onMeasure only when resolveSize
        // kept the measured width.
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (x > 0 && x + w > maxWidth) {
                x = 0
                y += rowHeight
                rowHeight = 0
            }
            val left = paddingLeft + x + lp.leftMargin
            val top = paddingTop + y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w
            rowHeight = max(rowHeight, h)
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * ViewGroup replaces params that fail this check with generateLayoutParams(p), which keeps the
     * casts to MarginLayoutParams in measure and layout valid.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
