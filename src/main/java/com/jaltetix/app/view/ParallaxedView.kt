/*
 * Drives parallax effects on a weakly held view; each method does nothing once the view has been
 * garbage collected, and alpha and offset are set directly on view properties.
 */
package com.jaltetix.app.view

import android.annotation.SuppressLint
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import java.lang.ref.WeakReference

/**
 * Shared functionality for parallax views.
 */
abstract class ParallaxedView(view: View) {
    private val animations: MutableList<Animation> = ArrayList()
    private var view: WeakReference<View> = WeakReference(view)

    @Synchronized
    fun animateNow() {
        val view = view.get()
        if (view != null) {
            val set = AnimationSet(true)
            for (animation in animations) {
                set.addAnimation(animation)
            }
            // Zero duration with fillAfter applies each animation's end state at once and keeps it
            // after the set ends.
            set.duration = 0
            set.fillAfter = true
            view.animation = set
            set.start()
            // Reached only when the view still exists, so otherwise the list is left as it was.
            animations.clear()
        }
    }

    fun setAlpha(alpha: Float) {
        val view = view.get()
        view?.alpha = alpha
    }

    @SuppressLint("NewApi")
    fun setOffset(offset: Float) {
        val view = view.get()
        view?.translationY = offset
    }
}
