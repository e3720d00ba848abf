package com.vellanix

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.vellanix.stub.BackendStub
import com.vellanix.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: Robolectric stands in for the device. It launches the launcher activity with the
 * backend stand-in running, lets each screen run, saves a PNG of it to target/screens/, and follows
 * each activity the app starts. It clicks nothing. Run: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class AppHost {
    @Test
    fun start() {
        val backend = BackendStub.start(0)
        System.setProperty("vellanix.api.base_url", backend.baseUrl())
        val out = File("target/screens").apply { mkdirs() }
        val passed = mutableListOf<String>()
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The cap of 20 screens ends a walk in which activities keep starting one another.
        while (passed.size < 20) {
            // Early: idling the looper runs a started animation to its end, such as the splash's exit.
            settle(200)
            val name = activity.javaClass.simpleName
            passed += name
            screenshot(activity, File(out, "%02d-%s.png".format(passed.size, name)))
            settle(4000)
            // The walk stops at the first screen that starts nothing during its wait.
            val next = shadowOf(activity).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
        println("Screens: " + passed.joinToString(" -> "))
        backend.stop()
    }

    /** Runs the main looper for [ms] of its clock while background calls finish in real time. */
    private fun settle(ms: Long) {
        // Each step advances the looper 50 ms but sleeps 100 ms. For example, settle(4000) is 4 s
        // of looper time and about 8 s of real time.
        repeat((ms / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(100)
        }
    }

    private fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView
        // createBitmap rejects a zero width or height, so a view that was never laid out still
        // gives a 1x1 image.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
