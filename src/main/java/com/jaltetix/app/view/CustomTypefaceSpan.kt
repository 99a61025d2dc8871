/*
 * Applies a fixed Typeface to spanned text for both drawing and measuring, so measured widths
 * match drawn glyphs; both overrides route through one helper.
 */
package com.jaltetix.app.view

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(s: String?, private val newType: Typeface) :
    TypefaceSpan(s) {

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    companion object {
        private fun applyCustomTypeFace(paint: Paint, typeface: Typeface) {
            val oldStyle: Int = paint.typeface?.style ?: 0
            // Bits set in the old style but missing from the new one; e.g. old 3 (bold italic) and
            // new 1 (bold) give 2, which is italic.
            val fake: Int = oldStyle and typeface.style.inv()
            // Emulate italic with a skew when the new typeface lacks it
            if (fake and Typeface.ITALIC != 0) {
                paint.textSkewX = -0.25f
            }
            paint.typeface = typeface
        }
    }
}
