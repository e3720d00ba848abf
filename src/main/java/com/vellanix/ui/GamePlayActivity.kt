/*
 * Shows the bet-type menu for one game: it reads the game's details from the launching intent,
 * lays out the matching cards, and forwards those details to whichever screen a bet type opens.
 * onCreate binds the cards and hides the ones that do not apply to starline or Gali Disawar games.
 * It then dims the cards unavailable when only the close session is open, attaches the click
 * listeners and queues a staggered entrance animation. isLocked, showLockedMessage, openGame and
 * openDigitGame all read the fields filled in onCreate, so they give meaningful results only after
 * it has run. The wallet balance and notification count are fetched again on every create and
 * resume.
 */
package com.vellanix.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import app.bidding.BaseActivity
import app.bidding.fetchNotificationCount
import app.bidding.GamePlayBetClickListener
import app.bidding.GamePlayMenuClickListener
import app.bidding.GamePlayOptionClickListener
import app.bidding.WalletUpiBindingKt.bindWalletUpiIcon

import app.bidding.ChildEntranceRunnable

import app.dialogs.ViewInsetsHelper.SystemBarStyle

import com.google.android.material.card.MaterialCardView

import com.vellanix.R
import com.vellanix.network.RetrofitClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Locale

class GamePlayActivity : BaseActivity() {

    lateinit var toolbar: Toolbar
    lateinit var toolbarTitle: TextView
    lateinit var walletBalanceView: TextView
    lateinit var notificationContainer: View
    lateinit var notificationBadge: TextView
    lateinit var gameTypesContainer: LinearLayout

    lateinit var singleDigitButton: MaterialCardView
    lateinit var singleDigitBulkButton: MaterialCardView
    lateinit var jodiButton: MaterialCardView
    lateinit var jodiBulkButton: MaterialCardView
    lateinit var singlePannaButton: MaterialCardView
    lateinit var singlePannaBulkButton: MaterialCardView
    lateinit var doublePannaButton: MaterialCardView
    lateinit var doublePannaBulkButton: MaterialCardView
    lateinit var triplePannaButton: MaterialCardView
    lateinit var spdptpButton: MaterialCardView
    
    lateinit var spMotorButton: MaterialCardView
    lateinit var dpMotorButton: MaterialCardView
    
    lateinit var halfSangamButton: MaterialCardView
    lateinit var fullSangamButton: MaterialCardView
    
    lateinit var groupJodiButton: MaterialCardView
    lateinit var groupPanaButton: MaterialCardView

    /**
     * These fields keep their defaults until onCreate copies them from the intent; openGame and
     * openDigitGame then copy gameId, gameName, the two times and closeSessionOnly into every
     * intent they build.
     */
    var gameId: Int = 0
    var gameName: String = ""
    var openTime: String = ""
    var closeTime: String = ""
    /**
     * When true, the session pill reads close and isLocked can report blocked types; onCreate
     * forces it back to false for starline games.
     */
    var closeSessionOnly: Boolean = false
    /**
     * When true, onCreate hides the jodi, sangam and group jodi cards, and openGame adds
     * force_open_session_only to the intent it builds.
     */
    var isStarline: Boolean = false
    @JvmField var isGaliDisawar: Boolean = false
    /** Left Digit is bound to the open result, so it closes with the open session in Gali. */
    @JvmField var isLeftDigitClosed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout and most card ids are resolved by name at runtime rather than through R, so
        // renaming them in the XML is not caught at compile time.
        setContentView(resources.getIdentifier("activity_game_play", "layout", packageName))

        // Missing extras fall back to defaults: game id 0, name "Game", empty open and close
        // times, and false for each flag.
        gameId = intent.getIntExtra("game_id", 0)
        gameName = intent.getStringExtra("game_name") ?: "Game"
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        closeSessionOnly = intent.getBooleanExtra("close_session_only", false)
        isStarline = intent.getBooleanExtra("is_starline", false)
        isGaliDisawar = intent.getBooleanExtra("is_gali_disawar", false)
        
        // A starline game never runs in close-only mode even if the caller asks for it, so no
        // cards are dimmed and the pill shows the open session.
        if (isStarline) {
            closeSessionOnly = false
        }

        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.tvToolbarTitle)
        walletBalanceView = findViewById(R.id.tvWalletBalance)
        notificationContainer = findViewById(R.id.notificationContainer)
        notificationBadge = findViewById(R.id.tvNotificationBadge)
        
        notificationContainer.setOnClickListener(GamePlayMenuClickListener(this, 0))
        bindWalletUpiIcon(this)

        val tvGameName = findViewById<TextView>(resources.getIdentifier("tvGameName", "id", packageName))
        val tvGameTime = findViewById<TextView>(resources.getIdentifier("tvGameTime", "id", packageName))
        // The two loops below treat the direct children of this container as the cards to animate,
        // and each acts only on children that are not GONE.
        gameTypesContainer = findViewById(resources.getIdentifier("gameTypesContainer", "id", packageName))

        singleDigitButton = findViewById(resources.getIdentifier("btnSingleDigit", "id", packageName))
        singleDigitBulkButton = findViewById(resources.getIdentifier("btnSingleDigitBulk", "id", packageName))
        jodiButton = findViewById(resources.getIdentifier("btnJodi", "id", packageName))
        jodiBulkButton = findViewById(resources.getIdentifier("btnJodiBulk", "id", packageName))
        singlePannaButton = findViewById(resources.getIdentifier("btnSinglePanna", "id", packageName))
        singlePannaBulkButton = findViewById(resources.getIdentifier("btnSinglePannaBulk", "id", packageName))
        doublePannaButton = findViewById(resources.getIdentifier("btnDoublePanna", "id", packageName))
        doublePannaBulkButton = findViewById(resources.getIdentifier("btnDoublePannaBulk", "id", packageName))
        triplePannaButton = findViewById(resources.getIdentifier("btnTriplePanna", "id", packageName))
        spdptpButton = findViewById(resources.getIdentifier("btnSPDPTP", "id", packageName))
        
        spMotorButton = findViewById(resources.getIdentifier("btnSPMotor", "id", packageName))
        dpMotorButton = findViewById(resources.getIdentifier("btnDPMotor", "id", packageName))
        
        halfSangamButton = findViewById(resources.getIdentifier("btnHalfSangam", "id", packageName))
        fullSangamButton = findViewById(resources.getIdentifier("btnFullSangam", "id", packageName))
        
        groupJodiButton = findViewById(resources.getIdentifier("btnGroupJodi", "id", packageName))
        groupPanaButton = findViewById(resources.getIdentifier("btnGroupPana", "id", packageName))

        // Set titles and icons dynamically
        setGameTypeCard(singleDigitButton, R.drawable.ic_singledigit, "Single Digit")
        // setGameTypeCard looks up the shared icon and title views inside each card and skips any
        // that a card lacks.
        setGameTypeCard(singleDigitBulkButton, R.drawable.ic_singledigit, "Single Digit Bulk")
        setGameTypeCard(jodiButton, R.drawable.ic_jodiplay, "Jodi")
        setGameTypeCard(jodiBulkButton, R.drawable.ic_jodiplay, "Jodi Bulk")
        setGameTypeCard(singlePannaButton, R.drawable.ic_singlepana, "Single Pana")
        setGameTypeCard(singlePannaBulkButton, R.drawable.ic_singlepana, "Single Pana Bulk")
        setGameTypeCard(doublePannaButton, R.drawable.ic_doublepana, "Double Pana")
        setGameTypeCard(doublePannaBulkButton, R.drawable.ic_doublepana, "Double Pana Bulk")
        setGameTypeCard(triplePannaButton, R.drawable.ic_triplepana, "Triple Pana")
        setGameTypeCard(spdptpButton, R.drawable.ic_spdptp, "SP DP TP")
        setGameTypeCard(spMotorButton, R.drawable.ic_spmotor, "SP Motor")
        setGameTypeCard(dpMotorButton, R.drawable.ic_spdptp, "DP Motor")
        setGameTypeCard(halfSangamButton, R.drawable.ic_fullhalfsangam, "Half Sangam")
        setGameTypeCard(fullSangamButton, R.drawable.ic_fullhalfsangam, "Full Sangam")
        setGameTypeCard(groupJodiButton, R.drawable.ic_groujodipana, "Group Jodi")
        setGameTypeCard(groupPanaButton, R.drawable.ic_groujodipana, "Group Pana")

        // Hide categories for StarLine games
        if (isStarline) {
            // All visibility changes must finish before the alpha loop below, because that loop
            // and the later animation loop skip GONE children.
            jodiButton.visibility = View.GONE
            jodiBulkButton.visibility = View.GONE
            halfSangamButton.visibility = View.GONE
            fullSangamButton.visibility = View.GONE
            groupJodiButton.visibility = View.GONE
        }

        // Configure Gali Disawar specific layout and labels
        if (isGaliDisawar) {
            // For a game that is both starline and Gali, both sets of hiding apply, which leaves
            // only the two digit cards visible.
            singlePannaButton.visibility = View.GONE
            singlePannaBulkButton.visibility = View.GONE
            doublePannaButton.visibility = View.GONE
            doublePannaBulkButton.visibility = View.GONE
            triplePannaButton.visibility = View.GONE
            spdptpButton.visibility = View.GONE
            spMotorButton.visibility = View.GONE
            dpMotorButton.visibility = View.GONE
            halfSangamButton.visibility = View.GONE
            fullSangamButton.visibility = View.GONE
            groupJodiButton.visibility = View.GONE
            groupPanaButton.visibility = View.GONE

            // Hide section labels
            findViewById<View>(R.id.labelPanaGames)?.visibility = View.GONE
            findViewById<View>(R.id.labelMotorGames)?.visibility = View.GONE
            findViewById<View>(R.id.labelSangamGames)?.visibility = View.GONE
            findViewById<View>(R.id.labelGroupGames)?.visibility = View.GONE

            // Configure visible cards
            setGameTypeLabels(singleDigitButton, "Left Digit", "Open result digit")
            setGameTypeLabels(singleDigitBulkButton, "Right Digit", "Close result digit")
        }

        // Start visible cards transparent, shifted down and shrunk
        for (i in 0 until gameTypesContainer.childCount) {
            // The loop near the end of onCreate queues ChildEntranceRunnable for exactly this set
            // of children, starting from the transparent, lowered and shrunk state set here.
            val child = gameTypesContainer.getChildAt(i)
            if (child.visibility != View.GONE) {
                child.alpha = 0f
                child.translationY = 50f
                child.scaleX = 0.85f
                child.scaleY = 0.85f
            }
        }

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            show()
        }
        // The device locale drives the upper-casing, so locale-specific case rules apply to the
        // title.
        toolbarTitle.text = gameName.uppercase(Locale.getDefault())

        // Set Click Listeners
        singleDigitButton.setOnClickListener(GamePlayBetClickListener(this, 0))
        singleDigitBulkButton.setOnClickListener(GamePlayOptionClickListener(this, 2))
        jodiButton.setOnClickListener(GamePlayMenuClickListener(this, 3))
        jodiBulkButton.setOnClickListener(GamePlayBetClickListener(this, 3))
        singlePannaButton.setOnClickListener(GamePlayOptionClickListener(this, 3))
        singlePannaBulkButton.setOnClickListener(GamePlayMenuClickListener(this, 4))
        doublePannaButton.setOnClickListener(GamePlayBetClickListener(this, 4))
        doublePannaBulkButton.setOnClickListener(GamePlayOptionClickListener(this, 4))
        triplePannaButton.setOnClickListener(GamePlayMenuClickListener(this, 5))
        spdptpButton.setOnClickListener(GamePlayBetClickListener(this, 5))
        spMotorButton.setOnClickListener(GamePlayOptionClickListener(this, 0))
        dpMotorButton.setOnClickListener(GamePlayMenuClickListener(this, 1))
        halfSangamButton.setOnClickListener(GamePlayBetClickListener(this, 1))
        fullSangamButton.setOnClickListener(GamePlayOptionClickListener(this, 1))
        groupJodiButton.setOnClickListener(GamePlayMenuClickListener(this, 2))
        groupPanaButton.setOnClickListener(GamePlayBetClickListener(this, 2))

        // Show session pill and dim opposite session types
        findViewById<TextView>(R.id.tvSessionPill)?.apply {
            // The safe call lets a layout without the pill still work.
            text = getString(if (closeSessionOnly) R.string.session_close else R.string.session_open)
        }
        if (closeSessionOnly) {
            // In Gali, only the Left Digit card is dimmed, and the jodi cards are explicitly set
            // to full opacity, matching isLocked's exemption of Jodi and Jodi Bulk.
            // isLeftDigitClosed is only ever set to true here.
            if (isGaliDisawar) {
                isLeftDigitClosed = true
                singleDigitButton.alpha = 0.4f
                singleDigitBulkButton.alpha = 1f
                jodiButton.alpha = 1f
                jodiBulkButton.alpha = 1f
            } else {
                // Outside Gali, these four cards must stay in step with the blocked list in
                // isLocked.
                jodiButton.alpha = 0.4f
                jodiBulkButton.alpha = 0.4f
                fullSangamButton.alpha = 0.4f
                groupJodiButton.alpha = 0.4f
            }
        }

        // Load wallet balance
        fetchWalletBalance()
        // The notification count is fetched in a coroutine on the IO dispatcher, off the main
        // thread.
        CoroutineScope(Dispatchers.IO).launch {
            fetchNotificationCount(this@GamePlayActivity)
        }
        // After 100 ms, each visible child at index i is queued with a further delay of i × 50 ms.
        // Because indexes count GONE children too, visible children at indexes 0, 2 and 3 start
        // 100, 200 and 250 ms after the outer post.
        Handler(Looper.getMainLooper()).postDelayed({
            // Each visible card runs its entrance animation, staggered by its position.
            for (i in 0 until gameTypesContainer.childCount) {
                val child = gameTypesContainer.getChildAt(i)
                if (child.visibility != View.GONE) {
                    Handler(Looper.getMainLooper()).postDelayed(ChildEntranceRunnable(this, child, i), i * 50L)
                }
            }
        }, 100)
    }

    /**
     * onResume also runs right after onCreate on first launch, so the balance and notification
     * count are requested twice when the screen first opens.
     */
    override fun onResume() {
        super.onResume()
        fetchWalletBalance()
        CoroutineScope(Dispatchers.IO).launch {
            fetchNotificationCount(this@GamePlayActivity)
        }
    }

    /**
     * Reads the stored mobile number and asks the API for its balance on the IO dispatcher. If no
     * number is stored, the request fails, the response is unsuccessful or its success flag is not
     * true, the balance view keeps its previous text.
     */
    fun fetchWalletBalance() {
        val sp = getSharedPreferences("Sara 777_prefs", Context.MODE_PRIVATE)
        val mobile = sp.getString("user_mobile", null)?.trim()
        if (mobile != null) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val response = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
                    if (response.isSuccessful && response.body()?.success == true) {
                        val balStr = response.body()?.data?.balance?.replace(",", "")?.trim() ?: ""
                        val formattedBalance = if (balStr.isEmpty() || balStr.isEmpty()) "0" else balStr
                        
                        val finalDisplay = try {
                            val amount = formattedBalance.toDouble()
                            // Locale.US fixes the grouping separator to a comma and the decimal
                            // separator to a dot, whatever the device locale.
                            java.lang.String.format(java.util.Locale.US, "₹%,.2f", amount)
                        } catch (e: Exception) {
                            "₹$formattedBalance"
                        }
                        
                        // Views may only be changed on the main thread, so the text is set after
                        // switching to Dispatchers.Main.
                        withContext(Dispatchers.Main) {
                            walletBalanceView.text = finalDisplay
                        }
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
    }

    /**
     * Matching is by exact, case-sensitive title. The Gali check runs first, so Jodi and Jodi Bulk
     * stay open there even in close-only mode. Otherwise a type is locked only when
     * closeSessionOnly is true and the type is in the list. With closeSessionOnly set outside
     * Gali, "Full Sangam" gives true and "Half Sangam" gives false; in Gali, "Jodi" gives false
     * but "Full Sangam" still gives true.
     */
    fun isLocked(gameType: String): Boolean {
        if (isGaliDisawar && (gameType == "Jodi" || gameType == "Jodi Bulk")) return false
        val blockedInCloseSession = listOf("Jodi", "Jodi Bulk", "Full Sangam", "Group Jodi")
        return closeSessionOnly && gameType in blockedInCloseSession
    }

    /**
     * Starts the given activity with the game's details plus the chosen type and gtype, using a
     * fade transition. is_gali_disawar is added only when true, so the receiver has to treat a
     * missing extra as false.
     */
    fun openGame(gameType: String, gtype: Int, activityClass: Class<*>) {
        val intent = Intent(this, activityClass).apply {
            putExtra("game_id", gameId)
            putExtra("game_name", gameName)
            putExtra("game_type", gameType)
            putExtra("gtype", gtype)
            putExtra("open_time", openTime)
            putExtra("close_time", closeTime)
            putExtra("close_session_only", closeSessionOnly)
            if (isStarline) {
                putExtra("force_open_session_only", true)
            }
            if (isGaliDisawar) {
                putExtra("is_gali_disawar", true)
            }
        }
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun showLockedMessage(gameType: String) {
        // The toast names both the bet type and the game, for example "Jodi is closed for"
        // followed by the game name.
        Toast.makeText(this, "$gameType is closed for $gameName", Toast.LENGTH_SHORT).show()
    }

    /**
     * The null checks let a card without an icon or title view be passed in without failing.
     */
    fun setGameTypeCard(card: MaterialCardView, iconRes: Int, title: String) {
        val icon = card.findViewById<ImageView>(R.id.gameTypeIcon)
        if (icon != null) {
            icon.setImageResource(iconRes)
        }
        val tvTitle = card.findViewById<TextView>(R.id.tvGameTypeTitle)
        if (tvTitle != null) {
            tvTitle.text = title
        }
    }

    override fun onBackPressed() {
        // This finishes the activity directly instead of calling super, which gives the same exit
        // as the toolbar Up arrow in onSupportNavigateUp.
        finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * The same color is used for the status bar and the navigation bar, with light status-bar
     * icons requested.
     */
    override fun createThemeConfig() = SystemBarStyle(
        statusBarColor = Color.parseColor("#8E0038"),
        navBarColor = Color.parseColor("#8E0038"),
        lightStatusBarIcons = true
    )

    companion object {
        @JvmStatic
        fun setGameTypeLabels(card: MaterialCardView, title: String, subtitle: String) {
            val tvTitle = card.findViewById<TextView>(R.id.tvGameTypeTitle)
            if (tvTitle != null) {
                tvTitle.text = title
            }
            val tvSubtitle = card.findViewById<TextView>(R.id.tvGameTypeSubtitle)
            if (tvSubtitle != null) {
                tvSubtitle.text = subtitle
                tvSubtitle.visibility = View.VISIBLE
            }
        }

        @JvmStatic
        fun openDigitGame(activity: GamePlayActivity, gameType: String, forceOpenOnly: Boolean, forceCloseOnly: Boolean, gtype: Int) {
            val intent = Intent(activity, SingleDigitActivity::class.java).apply {
                putExtra("game_id", activity.gameId)
                putExtra("game_name", activity.gameName)
                putExtra("game_type", gameType)
                putExtra("gtype", gtype)
                putExtra("open_time", activity.openTime)
                putExtra("close_time", activity.closeTime)
                putExtra("close_session_only", activity.closeSessionOnly)
                putExtra("force_open_session_only", forceOpenOnly)
                putExtra("force_close_session_only", forceCloseOnly)
            }
            activity.startActivity(intent)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        @JvmStatic
        fun animateClick(view: View) {
            val scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.97f).setDuration(80)
            val scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.97f).setDuration(80)
            val transDown = ObjectAnimator.ofFloat(view, "translationX", 0f, -6f).setDuration(80)

            val scaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 0.97f, 1.0f).setDuration(150)
            val scaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 0.97f, 1.0f).setDuration(150)
            val transUp = ObjectAnimator.ofFloat(view, "translationX", -6f, 0f).setDuration(150)

            // A tension of 3.0 makes the return pass beyond its end values before settling, so the
            // view briefly grows past full size and moves slightly right of its resting position.
            val lifterInterpolator = OvershootInterpolator(3.0f)
            scaleUpX.interpolator = lifterInterpolator
            scaleUpY.interpolator = lifterInterpolator
            transUp.interpolator = lifterInterpolator

            val downSet = AnimatorSet().apply { playTogether(scaleDownX, scaleDownY, transDown) }
            val upSet = AnimatorSet().apply { playTogether(scaleUpX, scaleUpY, transUp) }
            // playSequentially starts the return set only after all three shrinking animators have
            // ended.
            AnimatorSet().apply { playSequentially(downSet, upSet) }.start()
        }
    }
}
