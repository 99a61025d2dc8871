/*
 * Starts the app the way the KDoc below describes, for looking at it rather than checking it: it
 * builds the launcher activity and then polls the main looper until the wait time ends. Each time
 * the current screen is finishing and has started another, it builds that screen and makes it
 * current. At the end it prints the view tree of the last screen with dump and renders its decor
 * view into a PNG.
 */
package com.jaltetix.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

/**
 * Not a test (surefire's default includes skip its name): starts the app as a launcher would.
 *   mvn -q test -Dtest=RunApp -Dtest.redirect=false -Dsurefire.failIfNoSpecifiedTests=false [-Dapp.wait.ms=4000]
 * Starts the stub server, points the app at it, starts the manifest's MAIN/LAUNCHER activity, runs the main looper
 * until the first screen settles, prints the visible views and texts, and writes target/app.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RunApp {
    @Test
    fun run() {
        // Same URL set-up as JobTest.startServer, done inline because this class does not extend
        // it.
        val server = StubServer.start(0)
        System.setProperty("app.api.url", server.baseUrl())
        System.setProperty("app.cms.url", server.baseUrl() + "cms/")
        System.setProperty("app.banner.url", server.baseUrl() + "banner/")
        println("== stub server at ${server.baseUrl()}")
        // The application Robolectric created for this run; its package manager resolves the
        // launcher entry.
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        println("== starting ${cls.name}")
        // setup() takes the activity through create, start, postCreate and resume, and visible()
        // attaches its window so views get a size for the screenshot.
        var activity: Activity = Robolectric.buildActivity(cls, intent).setup().visible().get()
        // The loop always runs for the whole wait, 4000 ms unless app.wait.ms is set, even after
        // the screens have settled.
        val end = System.currentTimeMillis() + (System.getProperty("app.wait.ms") ?: "4000").toLong()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // the launcher hands on to the next screen: follow it as the phone would
            val next = shadowOf(activity).peekNextStartedActivity()
            // A screen is followed only if it is finishing; one that starts another but stays open
            // stays current, and its start is never consumed.
            if (activity.isFinishing && next != null) {
                // Takes the intent off the queue so the same start is not followed twice.
                shadowOf(activity).nextStartedActivity
                @Suppress("UNCHECKED_CAST")
                val nextCls = Class.forName(next.component!!.className) as Class<out Activity>
                println("== ${activity.javaClass.simpleName} -> ${nextCls.simpleName}")
                activity = Robolectric.buildActivity(nextCls, next).setup().visible().get()
            }
            Thread.sleep(20)
        }
        val root = activity.window.decorView
        dump(root, 0)
        // createBitmap throws IllegalArgumentException when the decor view has zero width or
        // height, that is, if it was never laid out.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The app.png property changes the output path; mkdirs makes a missing target directory.
        val png = File(System.getProperty("app.png") ?: "target/app.png")
        png.parentFile?.mkdirs()
        // PNG is lossless, so the quality value 100 has no effect.
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot ${root.width}x${root.height}: ${png.absolutePath}")
        server.stop()
    }

    /**
     * Prints one line per visible view worth showing, indented two spaces per level of depth.
     */
    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        // getResourceEntryName throws for ids that are not resource entries, such as ids made at
        // run time; runCatching turns that into null.
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        // && binds tighter than ||, so a line is printed for a TextView with text, or for any view
        // with a named id.
        if (v is TextView && v.text.isNotEmpty() || id != null)
            println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") +
                (if (v is TextView) " \"${v.text}\"" else ""))
        // Stops at invisible views, since the check at the top returns before any child is
        // reached.
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
