/*
 * Runs the splash screen: it shows an animated logo and version while an update check runs, and it
 * leaves only once both the animation sequence and the check have finished. Timed runnables posted
 * on a main-looper Handler drive the animation timeline. DownloadController performs the update
 * flow and reports back through SplashFinishCallback and SplashFinishAction. If a download
 * recorded in the controller's prefs is still pending or running, the callback is invoked at once
 * and no new check is started. startExitAnimation acts only when both flow flags are set.
 * onDestroy cancels the animators, the pending callbacks, the download receiver and the dialogs.
 */
package com.vellanix.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.DownloadManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.bidding.BaseActivity
import app.bidding.SplashAnimationRunner
import app.bidding.SplashDotsAnimator
import app.bidding.SplashFinishAction
import app.bidding.SplashFinishCallback
import app.bidding.SplashNavigationRunner
import app.dialogs.DownloadController
import app.dialogs.PrefManager
import app.dialogs.UpdateCheckCoroutine
import app.dialogs.ViewInsetsHelper
import com.vellanix.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    // ===== UI REFERENCES =====
    // Splash screen UI components
    lateinit var logoContainer: FrameLayout
    lateinit var ivSplashLogo: ImageView
    lateinit var tvVersion: TextView
    lateinit var dotsContainer: LinearLayout
    lateinit var dot1: View
    lateinit var dot2: View
    lateinit var dot3: View

    // ===== ANIMATION STATE =====
    @JvmField
    var logoAnimator: ObjectAnimator? = null
    /** The dots' endless pulses (SplashDotsAnimator), cancelled in onDestroy. */
    @JvmField
    val dotAnimators = ArrayList<AnimatorSet>()
    /**
     * Bound to the main looper, so every posted runner executes on the UI thread and can touch
     * views.
     */
    val handler = Handler(Looper.getMainLooper())

    // ===== PREFERENCES / UPDATE MANAGER =====
    lateinit var prefManager: PrefManager
    lateinit var updateManager: DownloadController

    // ===== FLOW CONTROL FLAGS =====
    @JvmField
    var animationDone  = false
    @JvmField
    var updateChecked  = false

    /**
     * onCreate:
     * Handles splash animation initialization and triggers the update check flow.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)
        prefManager = PrefManager(this)
        updateManager     = DownloadController(this)

        // Bind all UI components from layout
        logoContainer  = findViewById(R.id.logoContainer)
        ivSplashLogo   = findViewById(R.id.ivSplashLogo)
        tvVersion      = findViewById(R.id.tvVersion)
        dotsContainer  = findViewById(R.id.dotsContainer)
        dot1           = findViewById(R.id.dot1)
        dot2           = findViewById(R.id.dot2)
        dot3           = findViewById(R.id.dot3)

        // Load and display current app version
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName

            tvVersion.text = "v$version"
        } catch (e: Exception) {
            tvVersion.text = ""
        }

        // Initial animation state setup
        logoContainer.scaleX   = 0.3f
        logoContainer.scaleY   = 0.3f
        logoContainer.alpha    = 0f
        logoContainer.rotationY = 90f

        // Sequential animation scheduling
        handler.postDelayed(SplashAnimationRunner(this, 0), 200)
        handler.postDelayed(SplashNavigationRunner(this, 0), 950)
        handler.postDelayed(SplashDotsAnimator(this, 0), 1700)
        handler.postDelayed(SplashAnimationRunner(this, 1), 2800)

        // Initialize update flow controller
        val finishCallback = SplashFinishCallback(this)
        updateManager.onFinish = SplashFinishAction(this)

        val preferences = updateManager.prefs

        // Check whether a previously started update download is still running
        if (preferences.getBoolean("download_in_progress", false)) {
            val downloadId = preferences.getLong("download_id", -1)

            if (downloadId != -1L) {
                val downloadManager = updateManager.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val query = DownloadManager.Query().setFilterById(downloadId)
                val cursor = downloadManager.query(query)

                var inProgress = false

                // The cursor is closed on every branch, including an empty result and a missing
                // status column.
                if (cursor.moveToFirst()) {
                    val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)

                    if (statusIndex >= 0) {
                        val status = cursor.getInt(statusIndex)
                        cursor.close()

                        // Only pending or running counts as active. Paused, successful or failed
                        // downloads fall through to startUpdateCheck.
                        if (status == DownloadManager.STATUS_RUNNING ||
                            status == DownloadManager.STATUS_PENDING) {
                            inProgress = true
                        }
                    } else {
                        cursor.close()
                    }
                } else {
                    cursor.close()
                }

                if (inProgress) {
                    // Returning here skips both startUpdateCheck and the coroutine launch below,
                    // so no second check begins while a download is active.
                    finishCallback.invoke(false, false)
                    return
                }
            }

            // Execution then continues past this block, so in this case the coroutine check below
            // also starts.
            updateManager.startUpdateCheck()
        }

        // Start update check on a coroutine scope
        CoroutineScope(Dispatchers.IO).launch(block = UpdateCheckCoroutine(updateManager, finishCallback, null))
    }

    /**
     * Cleanup when activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Cancel ongoing animation
        logoAnimator?.cancel()
        logoAnimator = null
        dotAnimators.forEach { it.cancel() }
        dotAnimators.clear()

        // Remove all pending handler callbacks
        handler.removeCallbacksAndMessages(null)

        // Safely unregister download receiver
        try {
            // unregisterReceiver throws when the receiver is not registered; the empty catch lets
            // cleanup continue to the dialogs.
            updateManager.context.unregisterReceiver(updateManager.downloadReceiver)
        } catch (_: Exception) {}

        // Dismiss active dialogs if present
        updateManager.progressDialog?.dismiss()
        updateManager.promptDialog?.dismiss()
    }

    /**
     * Triggers exit animation after update check completes and animation sequence finishes.
     */
    fun startExitAnimation() {
        // Both conditions must hold, so an early call from either the animation side or the update
        // side does nothing.
        if (!updateChecked || !animationDone) return

        logoAnimator?.cancel()
        // Forces the logo fully opaque, since the cancelled animator may have stopped it part-way
        // through.
        ivSplashLogo.alpha = 1f

        // Define exit animation transformations
        val scaleX  = ObjectAnimator.ofFloat(logoContainer, View.SCALE_X, 1f, 15f)
        val scaleY  = ObjectAnimator.ofFloat(logoContainer, View.SCALE_Y, 1f, 15f)
        val alpha   = ObjectAnimator.ofFloat(logoContainer, View.ALPHA, 1f, 0f)
        val dotsFade = ObjectAnimator.ofFloat(dotsContainer, View.ALPHA, 1f, 0f)
        // Starts from the label's current alpha rather than 1, so the fade has no visible jump.
        val verFade  = ObjectAnimator.ofFloat(tvVersion, View.ALPHA, tvVersion.alpha, 0f)

        // Combine animations into single exit sequence
        AnimatorSet().apply {
            playTogether(scaleX, scaleY, alpha, dotsFade, verFade)
            duration     = 400
            interpolator = AccelerateInterpolator(2f)
            start()
        }

        // Continue after exit animation completes
        handler.postDelayed(SplashNavigationRunner(this, 1), 400)
    }

    // System bar colours used by this screen
    override fun createThemeConfig(): ViewInsetsHelper.SystemBarStyle {
        return ViewInsetsHelper.SystemBarStyle(0, Color.parseColor("#6B002A"), false)
    }

}
