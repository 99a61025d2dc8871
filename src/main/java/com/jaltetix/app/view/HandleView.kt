/*
 * Draws a line of two segments whose tilt follows a progress value. updateProgress clamps the
 * value and redraws, and onMeasure asks for a small fixed size. onDraw splits the padded width
 * into two halves that meet at the centre and lifts the outer ends as progress grows.
 */
package com.jaltetix.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.jaltetix.app.R
import com.jaltetix.app.utils.UIUtils

/**
 * The grab handle on top of the map's bottom sheet: a short rounded bar. While the sheet opens
 * (progress 0 to 1) its two halves tilt into a downward chevron, hinting that a drag down closes
 * it.
 */
class HandleView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 4 * resources.displayMetrics.density
        color = UIUtils.getColor(resources, R.color.text_color_grey_5, null)
    }
    private var progress = 0f

    /** Slide offset of the sheet; values outside 0..1 (a hidden sheet) count as the nearest end. */
    fun updateProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for 40 by 12 dp plus padding, which resolveSize trims to the parent's limits; at
        // density 2 that is 80 by 24 px.
        val density = resources.displayMetrics.density
        setMeasuredDimension(
            resolveSize((40 * density).toInt() + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize((12 * density).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The line is inset by half the stroke so the round caps stay inside the view.
        val half = paint.strokeWidth / 2
        val left = paddingLeft + half
        val right = width - paddingRight - half
        val centreX = (left + right) / 2
        val centreY = (paddingTop + height - paddingBottom) / 2f
        // the ends rise by up to a quarter of the bar's half width as the sheet opens
        val rise = (right - left) / 8 * progress
        canvas.drawLine(left, centreY - rise, centreX, centreY + rise, paint)
        canvas.drawLine(centreX, centreY + rise, right, centreY - rise, paint)
    }
}
