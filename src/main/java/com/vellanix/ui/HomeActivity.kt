/*
 * Runs the home screen of a betting app. It has a drawer and a bottom bar for navigation, a header
 * with the stored user name, mobile number and wallet balance, and a list of markets with their
 * latest results and open or closed state. onCreate wires the views and listeners, shows
 * placeholder rows, then starts background loads for balance, contact info, settings, markets,
 * results and games, whose data returns on the main thread. Each market row merges the game's own
 * result with the resultsByName map, which setResults replaces as a whole. Withdrawal outcomes
 * arrive either as a broadcast, handled only between onResume and onPause, or as extras on the
 * launching intent, and both paths end in a result dialog built in code.
 */
package com.vellanix.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bidding.ActionClickListener
import app.bidding.BaseActivity
import app.bidding.BettingStatus
import app.bidding.BottomNavSelectListener
import app.bidding.CardAndRowClickListener
import app.bidding.ChartButtonListener
import app.bidding.HomeAnimatorEndListener
import app.bidding.HomeButtonClickListener
import app.bidding.HomeWithdrawClickListener
import app.bidding.HomeNavigationListener
import app.bidding.HomeFundsClickListener
import app.bidding.SessionTimeCalculator
import app.bidding.FetchWalletCoroutine
import app.bidding.WalletUpiBindingKt.bindWalletUpiIcon
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.vellanix.R
import com.vellanix.network.Game
import com.vellanix.network.ResultItem
import app.dialogs.PrefManager
import app.dialogs.ViewInsetsHelper.SystemBarStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope
import com.vellanix.network.RetrofitClient
import com.vellanix.network.SettingsData
import com.vellanix.ui.BasePageActivity.BottomNavItems

/**
 * Most view fields are lateinit and assigned in onCreate. Reading one before that throws, which is
 * why onResume checks bottomNavigation with isInitialized before using it.
 */
class HomeActivity : BaseActivity() {

    lateinit var drawerLayout: DrawerLayout
    lateinit var navigationView: NavigationView
    lateinit var bottomNavigation: BubbleBottomBar
    lateinit var toolbar: Toolbar
    lateinit var welcomeText: TextView
    lateinit var mobileText: TextView
    lateinit var walletBalanceText: TextView
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var addMoneyButton: View
    lateinit var withdrawButton: View
    lateinit var whatsappButton: View
    /**
     * telegramButton is nullable and gets its listener through a safe call, so a layout without
     * btnTelegram still loads.
     */
    var telegramButton: View? = null
    lateinit var gamesRecycler: RecyclerView
    lateinit var prefManager: PrefManager
    lateinit var gamesAdapter: GamesAdapter
    /**
     * Holds the latest result per market, keyed by SessionTimeCalculator.normalizeKey of the game
     * name. onBindViewHolder reads it only for fields that the game's own result leaves null.
     * LinkedHashMap keeps the order in which results were put.
     */
    val resultsByName = LinkedHashMap<String, ResultItem>()
    lateinit var notificationContainer: View
    lateinit var notificationBadgeView: TextView
    val marketType = "Market"
    /**
     * Empty until assigned. While it is blank, contactWhatsapp shows a toast and opens nothing.
     */
    var whatsappNumber = ""
    @JvmField var telegramLink = ""

    /**
     * Counts the swipe-to-refresh loads still running. The refresh listener sets it to 3, and
     * decrementPending lowers it and hides the spinner at zero.
     */
    var pendingLoads = 0

    /**
     * Set from the settings response by applyShareLink, and stays empty until then.
     */
    @JvmField var shareLink = ""
    /**
     * Only receives while registered between onResume and onPause. An intent without a "type"
     * extra is ignored. A missing amount becomes "0", and any status other than exactly "success",
     * including a missing one, is shown as declined. The balance is then fetched again.
     */
    private val withdrawReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            val type = intent.getStringExtra("type")
            if (type == null) return
            val amount = intent.getStringExtra("amount") ?: "0"
            val status = intent.getStringExtra("status") ?: ""
            val success = status == "success"
            showWithdrawResultDialog(amount, success)
            fetchWalletBalance()
        }
    }

    override fun createThemeConfig(): SystemBarStyle {
        return SystemBarStyle(
            Color.parseColor("#8E0038"),
            Color.parseColor("#8E0038"),
            true
        )
    }

    /**
     * Opening this same screen is a no-op. SINGLE_TOP together with REORDER_TO_FRONT brings an
     * existing instance of the target forward in the task rather than stacking a new copy, so
     * repeated navigation taps do not pile up activities.
     */
    fun openActivity(target: Class<*>) {
        if (HomeActivity::class.java == target) return
        val intent = Intent(this, target)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout and most view ids are resolved by name at runtime through getIdentifier, not
        // through R constants. A name that is absent from the resources yields id 0, so renaming a
        // layout or view id means changing these strings to match.
        setContentView(resources.getIdentifier("activity_home", "layout", packageName))
        prefManager = PrefManager(this)


        drawerLayout = findViewById(resources.getIdentifier("drawerLayout", "id", packageName))
        navigationView = findViewById(resources.getIdentifier("navigationView", "id", packageName))
        bottomNavigation = findViewById(resources.getIdentifier("bottomNavigation", "id", packageName))
        val navItems = BottomNavItems.createItems()
        bottomNavigation.setItems(navItems)
        toolbar = findViewById(resources.getIdentifier("toolbar", "id", packageName))
        welcomeText = findViewById(resources.getIdentifier("tvWelcome", "id", packageName))
        mobileText = findViewById(resources.getIdentifier("tvMobile", "id", packageName))
        walletBalanceText = findViewById(resources.getIdentifier("tvWalletBalance", "id", packageName))
        swipeRefresh = findViewById(resources.getIdentifier("swipeRefreshHome", "id", packageName))
        addMoneyButton = findViewById(resources.getIdentifier("btnAddMoney", "id", packageName))
        withdrawButton = findViewById(resources.getIdentifier("btnWithdraw", "id", packageName))
        whatsappButton = findViewById(resources.getIdentifier("btnWhatsapp", "id", packageName))
        telegramButton = findViewById(resources.getIdentifier("btnTelegram", "id", packageName))


        // A TextView only scrolls a marquee while it is selected, so selection is set on the
        // announcement line here.
        val tvAnnouncement = findViewById<TextView>(R.id.tvAnnouncement)
        tvAnnouncement?.isSelected = true

        // The quick-action views below are looked up as nullable and given shared listener classes
        // that are told apart by their integer argument. One class and number can serve several
        // views: btnHomeWhatsapp and btnWhatsapp both get HomeFundsClickListener with 0.
        val btnFundsQuick = findViewById<View>(R.id.btnHomeAddFund)
        btnFundsQuick?.setOnClickListener(HomeFundsClickListener(this, 1))


        val ivHomeWhatsapp = findViewById<View>(R.id.btnHomeWhatsapp)
        ivHomeWhatsapp?.setOnClickListener(HomeFundsClickListener(this, 0))


        val starlineButton = findViewById<View>(R.id.btnMainStarline)
        starlineButton?.setOnClickListener(HomeWithdrawClickListener(this, 1))
        val galiDisawarButton = findViewById<View>(R.id.btnMainJackpot)
        galiDisawarButton?.setOnClickListener(HomeFundsClickListener(this, 2))

        gamesRecycler = findViewById(resources.getIdentifier("rvGames", "id", packageName))
        notificationContainer = findViewById(R.id.notificationContainer)
        notificationBadgeView = findViewById(R.id.tvNotificationBadge)
        notificationContainer.setOnClickListener(HomeButtonClickListener(this, 3))



        bindWalletUpiIcon(this)


        val ivLogo = findViewById<ImageView>(R.id.ivHeadingLogo)
        // The fade is posted so that it starts after the first layout pass. Alpha is reset to 0
        // inside the post and animated to 1 over 400 ms.
        ivLogo?.let { it.post { it.alpha = 0f; it.animate().alpha(1f).setDuration(400).start() } }


        // Header fields come from the drawer's first header view. The initials view is optional
        // and shows the first character of the name in upper case: the default "User" gives "U",
        // and an empty name also falls back to "U".
        val headerView = navigationView.getHeaderView(0)
        val headerName = headerView.findViewById<TextView>(R.id.headerName)
        val headerMobile = headerView.findViewById<TextView>(R.id.headerMobile)
        val headerInitials = headerView.findViewById<TextView>(R.id.headerInitials)

        // A missing user_name falls back to "User" and a missing mobile to an empty string. The
        // same values are read again further down for the welcome line.
        val name = prefManager.prefs.getString("user_name", null) ?: "User"
        val mobile = prefManager.getMobile() ?: ""

        headerName.text = name
        headerMobile.text = mobile

        if (headerInitials != null) {
            val initial = name.firstOrNull()?.uppercase() ?: "U"
            headerInitials.text = initial
        }

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The toggle links the toolbar's menu icon to the drawer. It is added as a drawer listener
        // and synced after setSupportActionBar so the icon matches the drawer's current state, and
        // its arrow drawable is then tinted white. Both description arguments use the same
        // app_name string.
        val drawerToggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            resources.getIdentifier("app_name","string",packageName),
            resources.getIdentifier("app_name","string",packageName)
        )

        drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
        drawerToggle.drawerArrowDrawable.color = Color.WHITE

        navigationView.setNavigationItemSelectedListener(HomeNavigationListener(this))

        bottomNavigation.setup()

        bottomNavigation.setOnItemSelectedListener(BottomNavSelectListener(this))

        // Marks the home tab as selected at start. onResume repeats this, posted and with two
        // extra flags, each time the screen comes back.
        bottomNavigation.setSelectedItemId(R.id.bottom_home)

        val userName = prefManager.prefs.getString("user_name", null) ?: "User"
        val loginMobile = prefManager.getMobile() ?: ""

        welcomeText.text = "Welcome, $userName!"
        mobileText.text = loginMobile

        fetchWalletBalance()
        loadContactInfo(0)
        fetchSettings()

        addMoneyButton.setOnClickListener(HomeButtonClickListener(this, 0))
        withdrawButton.setOnClickListener(HomeWithdrawClickListener(this, 0))

        whatsappButton.setOnClickListener(HomeFundsClickListener(this, 0))
        telegramButton?.setOnClickListener(HomeButtonClickListener(this, 1))

        swipeRefresh.isEnabled = true
        // A pull sets the counter to 3 before starting exactly three loads, each with
        // decrementPending as its completion callback. The spinner stays until the last one
        // reports: if results finish first the count drops to 2, then the wallet makes it 1, then
        // markets make it 0 and the spinner stops.
        swipeRefresh.setOnRefreshListener {
            pendingLoads = 3
            fetchWalletBalance(0) { decrementPending(this) }
            loadMarkets(0) { decrementPending(this) }
            loadResults(0) { decrementPending(this) }
        }
        // SwipeRefreshLayout asks this callback whether its child can still scroll up. While the
        // callback says yes, a pull scrolls the content instead of starting a refresh.
        swipeRefresh.setOnChildScrollUpCallback(HomeNavigationListener(this))

        FirebaseMessaging.getInstance().getToken()

        // The adapter starts in placeholder mode with no items, so the list shows shimmer rows
        // until showShimmer is cleared and games are supplied. Markets, results and games are
        // requested right after.
        gamesAdapter = GamesAdapter()
        gamesRecycler.layoutManager = LinearLayoutManager(this)
        gamesRecycler.adapter = gamesAdapter
        gamesAdapter.showShimmer = true
        gamesAdapter.items.clear()
        gamesAdapter.notifyDataSetChanged()

        loadMarkets(0, null)
        loadResults(0, null)
        loadGames(0)


        // The icon lifts 6 px over 250 ms, then drops back over 400 ms with an overshoot. The set
        // is handed to HomeAnimatorEndListener together with the view and the activity, which
        // receives its end events.
        val ivAddMoney = findViewById<ImageView>(R.id.ivAddMoneyIcon)
        ivAddMoney?.let { iv ->
            val lift = ObjectAnimator.ofFloat(iv, "translationY", 0f, -6f).apply {
                duration = 250
                interpolator = android.view.animation.DecelerateInterpolator()
            }
            val drop = ObjectAnimator.ofFloat(iv, "translationY", -6f, 0f).apply {
                duration = 400
                interpolator = OvershootInterpolator(2f)
            }
            val pulse = AnimatorSet().apply {
                playSequentially(lift, drop)
            }
            pulse.addListener(HomeAnimatorEndListener(iv, this, pulse))
            pulse.start()
        }



        // refresh is posted so that it runs after the bar has been laid out with its items.
        bottomNavigation.post { bottomNavigation.refresh() }
    }

    override fun onResume() {
        super.onResume()

        if (::bottomNavigation.isInitialized) {
            bottomNavigation.post { bottomNavigation.setSelectedItemId(R.id.bottom_home, true, true) }
        }

        // Games, the wallet balance and the unread count are reloaded on every return to this
        // screen, not only on creation.
        loadGames(0)


        fetchWalletBalance()
        loadNotifications(0)

        // The receiver is registered on every resume and unregistered on every pause, so
        // broadcasts are handled only while this screen is in front. From API 33 the flagged
        // overload is used, and RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from
        // within this app.
        val filter = IntentFilter("com.vellanix.WITHDRAW_UPDATE")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(withdrawReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(withdrawReceiver, filter)
        }
        // The launching intent is checked on each resume. handleWithdrawIntent removes the flag
        // once it has shown the dialog, so a later resume with the same intent does not show it
        // again.
        handleWithdrawIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Unregistering a receiver that is not registered throws IllegalArgumentException. The
        // empty catch makes this harmless when a pause has no matching registration.
        try { unregisterReceiver(withdrawReceiver) } catch (_: Exception) {}
    }

    /**
     * Back first closes an open drawer. Otherwise it asks for confirmation: "Leave" calls
     * finishAffinity, which finishes this activity and the ones below it in the task, and "Stay"
     * only dismisses the dialog.
     */
    override fun onBackPressed() {
        if (drawerLayout.isOpen) {
            drawerLayout.closeDrawers()
        } else {
            val exitDialog = Dialog(this)
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            exitDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            val exitView = layoutInflater.inflate(R.layout.dialog_exit_confirm, null)
            (exitView.findViewById<TextView>(R.id.tvExitTitle)).setText(R.string.exit_dialog_title_home)
            (exitView.findViewById<TextView>(R.id.tvExitMessage)).setText(R.string.exit_dialog_message_home)
            (exitView.findViewById<TextView>(R.id.btnExitStay)).setOnClickListener { exitDialog.dismiss() }
            (exitView.findViewById<TextView>(R.id.btnExitLeave)).setOnClickListener { finishAffinity(); exitDialog.dismiss() }
            exitDialog.setContentView(exitView)
            // The width is 85% of the screen, for example 918 px on a 1080 px wide display. After
            // show, the decor view starts at 0.8 scale and fully transparent, then grows to full
            // size with a slight overshoot over 280 ms.
            exitDialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.85).toInt(), android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
            exitDialog.show()
            exitDialog.window?.decorView?.apply {
                scaleX = 0.8f; scaleY = 0.8f; alpha = 0f
                animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(280).setInterpolator(OvershootInterpolator(1.1f)).start()
            }
        }
    }

    /**
     * The contact, market, result, game and notification loads each launch in a new CoroutineScope
     * on Dispatchers.IO, which is not tied to the activity lifecycle. Each passes its starting
     * count and a limit of 3. fetchSettings uses lifecycleScope instead, which is cancelled when
     * the activity is destroyed.
     */
    fun loadContactInfo(retryCount: Int) {
        CoroutineScope(Dispatchers.IO).launch { fetchContactInfoCoroutine(retryCount, 3) }
    }

    /**
     * loadMarkets and loadGames run the same fetchGamesCoroutine. Only loadMarkets passes a
     * completion callback, which the refresh counter depends on.
     */
    fun loadMarkets(retryCount: Int, onComplete: (() -> Unit)?) {
        CoroutineScope(Dispatchers.IO).launch { fetchGamesCoroutine(retryCount, 3, onComplete) }
    }

    /**
     * Shows either six placeholder rows or one row per game, never a mix, because showShimmer
     * alone decides both the item count and the view type. Game rows read fallback results from
     * the outer activity's resultsByName.
     */
    inner class GamesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items = mutableListOf<Game>()
        private val gameViewType = 1
        private val shimmerViewType = 0

        /**
         * While this is true, items is ignored. It has to be false, with items filled, for real
         * rows to appear.
         */
        var showShimmer = true
        private val shimmerCount = 6
        /**
         * Collects every placeholder animator started in onBindViewHolder. They repeat without
         * end, so this list is what holds them for cancelling.
         */
        val shimmerAnimators = mutableListOf<ObjectAnimator>()

        inner class ShimmerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val shimmerView: View = view.findViewById(resources.getIdentifier("shimmerContainer", "id", packageName))
        }
        inner class GameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val gameName: TextView = view.findViewById(resources.getIdentifier("tvGameName", "id", packageName))
            val openTime: TextView = view.findViewById(resources.getIdentifier("tvOpenTime", "id", packageName))
            val closeTime: TextView = view.findViewById(resources.getIdentifier("tvCloseTime", "id", packageName))
            val statusText: TextView = view.findViewById(resources.getIdentifier("tvStatus", "id", packageName))
            val openResult: TextView = view.findViewById(resources.getIdentifier("tvOpenResult", "id", packageName))
            val closeResult: TextView = view.findViewById(resources.getIdentifier("tvCloseResult", "id", packageName))
            val jodiResult: TextView = view.findViewById(resources.getIdentifier("tvJodiResult", "id", packageName))

            val resultContainer: View= view.findViewById(resources.getIdentifier("resultContainer","id",packageName))
            val resultSummary: TextView= view.findViewById(resources.getIdentifier("tvResultSummary","id",packageName))

            val actionButton: FrameLayout = view.findViewById(resources.getIdentifier("gameActionBtn", "id", packageName))
            val chartButton: FrameLayout = view.findViewById(resources.getIdentifier("btnChart", "id", packageName))
            val playButton: ImageView = view.findViewById(resources.getIdentifier("btnPlay", "id", packageName))
            val gameInfoIcon: ImageView? = view.findViewById(R.id.ivGameInfo)
        }
        /**
         * With showShimmer true and 20 loaded games, the count is still 6.
         */
        override fun getItemCount() = if (showShimmer) shimmerCount else items.size
        override fun getItemViewType(position: Int) = if (showShimmer) shimmerViewType else gameViewType
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == shimmerViewType) {
                val layoutId = resources.getIdentifier("item_game_card_shimmer", "layout", packageName)
                val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                ShimmerViewHolder(view)
            } else {
                val layoutId = resources.getIdentifier("item_game_card", "layout", packageName)
                val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                GameViewHolder(view)
            }
        }
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ShimmerViewHolder) {
                // Placeholders pulse with a delay staggered by their position
                val anim = ObjectAnimator.ofFloat(holder.shimmerView, "alpha", 1f, 0.35f, 1f).apply {
                    duration = 1200
                    repeatCount = ObjectAnimator.INFINITE
                    interpolator = AccelerateDecelerateInterpolator()
                    // Each pulse fades to 35% and back over 1.2 s. At 120 ms per position, the
                    // sixth row (position 5) starts 600 ms after the first. Rebinding a
                    // placeholder starts another animator on the same view and adds it to the list
                    // as well.
                    startDelay = (position * 120).toLong()
                }
                anim.start()
                shimmerAnimators.add(anim)
            } else if (holder is GameViewHolder) {
            val game = items[position]
            holder.gameName.text = game.gameName
            holder.openTime.text = outerActivity().getString(R.string.open_bids_label, game.openTime)
            holder.closeTime.text = outerActivity().getString(R.string.close_bids_label, game.closeTime)

            val result = game.result
            // Each field is chosen separately: the game's own result wins when it is non-null,
            // otherwise resultsByName is used under the normalized game name. The open panna can
            // therefore come from one source and the close digit from the other.
            val localItem = outerActivity().resultsByName[SessionTimeCalculator.normalizeKey(game.gameName)]
            val openPanna = if (result?.openPanna != null) result.openPanna else localItem?.openPanna
            val closePanna = if (result?.closePanna != null) result.closePanna else localItem?.closePanna
            val openDigit = if (result?.openDigit != null) result.openDigit else localItem?.openDigit
            val closeDigit = if (result?.closeDigit != null) result.closeDigit else localItem?.closeDigit

            // A digit counts as present only when it is non-blank and not the "-" marker. These
            // two flags feed both the session status and the jodi text.
            val hasOpenDigit = !openDigit.isNullOrBlank() && openDigit != "-"
            val hasCloseDigit = !closeDigit.isNullOrBlank() && closeDigit != "-"

            val isHoliday = game.isMarketHoliday
            val isDisabledByAdmin = game.isMarketDisabledByAdmin
            // Admin disabling forces Closed without asking the calculator. Otherwise the status
            // comes from SessionTimeCalculator, given the game and both digit flags.
            val status = when {
                isDisabledByAdmin -> BettingStatus.Closed
                else -> SessionTimeCalculator.getSessionStatus(game, hasOpenDigit, hasCloseDigit, false, 1)
            }
            // The label checks the holiday flag first, so a holiday market shows the holiday label
            // whatever its status. The action icon below follows only the status. Markets that are
            // neither on holiday nor closed show the running label in the second colour.
            val (statusLabel, statusColor) = when {
                isHoliday -> Pair(outerActivity().getString(R.string.market_holiday), 0xFFE11D48.toInt())
                status == BettingStatus.Closed -> Pair(outerActivity().getString(R.string.market_closed_today), 0xFFE11D48.toInt())
                else -> Pair(outerActivity().getString(R.string.market_running_now), 0xFF059669.toInt())
            }

            holder.statusText.text = statusLabel
            holder.statusText.setTextColor(statusColor)

            val iconRes = if (status == BettingStatus.Closed) {
                holder.actionButton.setBackgroundResource(R.drawable.game_action_square_red)
                R.drawable.ic_close_white
            } else {
                holder.actionButton.setBackgroundResource(R.drawable.game_action_play_circle)
                R.drawable.ic_play_triangle_white
            }
            holder.playButton.setImageResource(iconRes)

            // A missing panna, including the "---" marker, is displayed as "***".
            val displayOpenPanna = if (openPanna.isNullOrBlank() || openPanna == "---") "***" else openPanna
            val displayClosePanna = if (closePanna.isNullOrBlank() || closePanna == "---") "***" else closePanna

            // The jodi joins both digits, so open 4 and close 7 give "47". With only the open
            // digit it shows that digit alone, and without an open digit it shows "**" even when a
            // close digit exists. The summary then reads like "123-47-458", "123-4-***", or
            // "***-**-***" before any result.
            val displayJodi = when {
                hasOpenDigit && hasCloseDigit -> "$openDigit$closeDigit"
                hasOpenDigit -> openDigit ?: "**"
                else -> "**"
            }
            holder.resultSummary.text = "$displayOpenPanna-$displayJodi-$displayClosePanna"
            // The summary text is filled in but its container is hidden. The three separate result
            // views below carry the visible values.
            holder.resultContainer.visibility = View.GONE


            holder.openResult.text = displayOpenPanna
            holder.closeResult.text = displayClosePanna
            holder.jodiResult.text = displayJodi

            // The chart button is always hidden. The info icon is shown when chartUrl is non-blank
            // and made INVISIBLE otherwise, which keeps its space in the row. Its listener is
            // attached either way and receives hasChart.
            val hasChart = game.chartUrl.isNullOrBlank().not()




                holder.chartButton.visibility = View.GONE
                holder.gameInfoIcon?.let { icon ->
                    icon.visibility = if (hasChart) View.VISIBLE else View.INVISIBLE
                    icon.setOnClickListener(ChartButtonListener(game, outerActivity(), hasChart))
                }

            // One listener instance, built from the computed status, serves both the whole row and
            // the action button, so both taps lead to the same handling.
            val clickListener = ActionClickListener(status, outerActivity(), game, 2)
            holder.itemView.setOnClickListener(clickListener)
            holder.actionButton.setOnClickListener(clickListener)
            }
        }

        /** Replaces the stored results with the given snapshot and redraws the rows. */
        fun setResults(results: Map<String, ResultItem>) {
            // Rows look up results by normalizeKey of the game name, so the keys in the given map
            // must already be normalized the same way to match.
            resultsByName.clear()
            resultsByName.putAll(results)
            notifyDataSetChanged()
        }

        /**
         * A qualified reference to the enclosing activity, used in row binding for strings, stored
         * results and listener arguments.
         */
        private fun outerActivity() = this@HomeActivity
    }

    fun loadResults(retryCount: Int, onComplete: (() -> Unit)?) {
        CoroutineScope(Dispatchers.IO).launch { fetchResults(retryCount, 3, onComplete) }
    }

    fun loadGames(retryCount: Int) {
        CoroutineScope(Dispatchers.IO).launch { fetchGamesCoroutine(retryCount, 3, null) }
    }

    /**
     * Returns without launching when no mobile is stored, because the stored mobile is passed as
     * the user id. The fetch itself runs in FetchWalletCoroutine with a limit of 3, this activity
     * and the optional callback.
     */
    fun fetchWalletBalance(retryCount: Int = 0, onComplete: (() -> Unit)? = null) {
        val uid = prefManager.getMobile() ?: return
        CoroutineScope(Dispatchers.IO).launch { FetchWalletCoroutine(uid, retryCount, 3, this@HomeActivity, onComplete).run() }
    }

    fun contactWhatsapp() {
        if (whatsappNumber.isBlank()) {
            Toast.makeText(this, "WhatsApp support not available", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            // Everything but digits is stripped, so "+1 (555) 010-2030" becomes "15550102030". A
            // wa.me link with a preset message is then opened with ACTION_VIEW. If no app handles
            // it, the exception is caught and a toast is shown.
            val cleanNumber = whatsappNumber.replace("[^0-9]".toRegex(), "")
            val url = "https://wa.me/$cleanNumber?text=${"Hello, I need help with the app"}"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Toast.makeText(this, "Could not open WhatsApp", Toast.LENGTH_SHORT).show()
        }
    }

    fun loadNotifications(retryCount: Int) {
        CoroutineScope(Dispatchers.IO).launch { fetchNotificationCountCoroutine(retryCount, 3) }
    }

    /**
     * Builds the whole dialog in code: a dimmed full-screen backdrop, a centred white card, a
     * colour strip, an icon, a title, the amount, a message and a button, whose colours and texts
     * follow success. The dialog is not cancelable, which leaves the button as its only control;
     * the button's listener receives the card and the dialog.
     */
    fun showWithdrawResultDialog(amount: String, success: Boolean) {
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)

        val root = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.parseColor("#80000000"))
            // Taps on the backdrop are consumed and leave the dialog open
            setOnClickListener { }
        }

        // The card is 85% of the screen width and the button 60% of that, for example 918 px and
        // 550 px on a 1080 px display.
        val cardWidth = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(cardWidth, FrameLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }
            setPadding(0, 60, 0, 48)
            background = GradientDrawable().apply { cornerRadius = 32f; setColor(Color.WHITE) }
            elevation = 24f
            // The card starts at half size and transparent. The entry animations at the end bring
            // it and each child to their final state.
            scaleX = 0.5f; scaleY = 0.5f; alpha = 0f
        }

        card.addView(View(this).apply {
            // The strip is 8 px tall, with only its two top corners rounded at 32 px, the same
            // radius as the card.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8).apply { setMargins(0, 0, 0, 32) }
            background = GradientDrawable().apply { cornerRadii = floatArrayOf(32f, 32f, 32f, 32f, 0f, 0f, 0f, 0f); setColor(Color.parseColor(if (success) "#10B981" else "#EF4444")) }
        })

        // The icon size and button height go through dp so they scale with density. The paddings
        // and margins are raw pixels.
        val iconSize = dp(100)
        val iconView = TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply { gravity = Gravity.CENTER_HORIZONTAL }
            gravity = Gravity.CENTER; text = if (success) "✓" else "✗"; textSize = 44f; setTextColor(Color.WHITE)
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.parseColor(if (success) "#10B981" else "#EF4444")) }
            scaleX = 0f; scaleY = 0f
        }
        card.addView(iconView)

        val titleView = TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { setMargins(0, 32, 0, 8); gravity = Gravity.CENTER_HORIZONTAL }
            text = if (success) "Withdrawal Successful!" else "Withdrawal Declined"; textSize = 22f; setTextColor(Color.parseColor("#1F2937")); typeface = Typeface.DEFAULT_BOLD; gravity = Gravity.CENTER; alpha = 0f; translationY = 20f
        }
        card.addView(titleView)

        // The amount is shown without decimals and with the default locale's grouping, so "12500"
        // gives "₹12,500". Text that is not a number, such as "abc", falls back to "₹abc"
        // unchanged.
        val formattedAmount = try { "₹%,.0f".format(amount.toDouble()) } catch (_: Exception) { "₹$amount" }
        val amountView = TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { setMargins(0, 8, 0, 8); gravity = Gravity.CENTER_HORIZONTAL }
            text = formattedAmount; textSize = 36f; setTextColor(Color.parseColor(if (success) "#10B981" else "#EF4444")); typeface = Typeface.DEFAULT_BOLD; gravity = Gravity.CENTER; alpha = 0f; scaleX = 0.5f; scaleY = 0.5f
        }
        card.addView(amountView)

        val messageView = TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { setMargins(48, 8, 48, 32); gravity = Gravity.CENTER_HORIZONTAL }
            text = if (success) "Your withdrawal has been processed.\nFunds will be credited to your account shortly." else "Your withdrawal request was declined.\nThe amount has been refunded to your wallet."
            textSize = 14f; setTextColor(Color.parseColor("#6B7280")); gravity = Gravity.CENTER; alpha = 0f; translationY = 15f
        }
        card.addView(messageView)

        val okButton = TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams((cardWidth * 0.6).toInt(), dp(52)).apply { gravity = Gravity.CENTER_HORIZONTAL; setMargins(0, 16, 0, 0) }
            gravity = Gravity.CENTER; text = "GOT IT"; textSize = 16f; setTextColor(Color.WHITE); typeface = Typeface.DEFAULT_BOLD; letterSpacing = 0.1f
            background = GradientDrawable().apply { cornerRadius = 26f; setColor(Color.parseColor(if (success) "#0D9488" else "#6B7280")) }
            elevation = 8f; alpha = 0f
            setOnClickListener(CardAndRowClickListener(card, 2, dialog))
        }
        card.addView(okButton)

        root.addView(card)
        dialog.setContentView(root)
        dialog.setCancelable(false)
        dialog.show()

        // The entry is staggered: the card scales in over 500 ms, the icon starts at 300 ms, the
        // title at 500, the amount at 700 and the message at 900, and the button fades in at 1100,
        // fully visible at about 1.4 s.
        card.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(500).setInterpolator(OvershootInterpolator(1f)).start()
        iconView.animate().scaleX(1f).scaleY(1f).setStartDelay(300).setDuration(500).setInterpolator(OvershootInterpolator(2f)).start()
        titleView.animate().alpha(1f).translationY(0f).setStartDelay(500).setDuration(400).setInterpolator(DecelerateInterpolator()).start()
        amountView.animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(700).setDuration(400).setInterpolator(OvershootInterpolator(1.5f)).start()
        messageView.animate().alpha(1f).translationY(0f).setStartDelay(900).setDuration(400).setInterpolator(DecelerateInterpolator()).start()
        okButton.animate().alpha(1f).setStartDelay(1100).setDuration(300).start()
    }

    /**
     * Converts dp to pixels by display density and truncates the result, so dp(100) at density
     * 2.75 is 275.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * When a launch reaches this activity while it is already running, for example through the
     * single-top flags, the new intent arrives here rather than in onCreate and is checked for a
     * withdrawal update at once.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { handleWithdrawIntent(it) }
    }

    /**
     * The dialog appears only when withdraw_update is true and withdraw_status is non-empty, with
     * the amount defaulting to "0". Removing withdraw_update afterwards stops later checks of the
     * same intent, such as the next onResume, from showing it again. With an empty status the flag
     * is left in place.
     */
    fun handleWithdrawIntent(intent: Intent) {
        if (intent.getBooleanExtra("withdraw_update", false)) {
            val status = intent.getStringExtra("withdraw_status") ?: ""
            val amount = intent.getStringExtra("withdraw_amount") ?: "0"
            if (status.isNotEmpty()) {
                showWithdrawResultDialog(amount, status == "success")
                intent.removeExtra("withdraw_update")
            }
        }
    }

    private fun applyShareLink(settings: SettingsData) {
        shareLink = settings.shareLink ?: ""
    }
    /**
     * page works as the attempt count and maxPages as its limit. Up to 200 results are requested.
     * On a failed response or an exception, while the count is below the limit, it waits 1.5 s and
     * hands the current count to retryResults; otherwise it ends through endResultsLoad. Every
     * outcome continues on the main thread with onDone passed along.
     */
    private suspend fun fetchResults(page: Int, maxPages: Int, onDone: (() -> Unit)?) {
        try {
            val response = RetrofitClient.apiService.getResults(mapOf("limit" to "200"))
            if (response.isSuccessful && response.body()?.success == true) {
                withContext(Dispatchers.Main) { storeResults(response.body()!!, onDone) }
            } else if (page < maxPages) { kotlinx.coroutines.delay(1500); withContext(Dispatchers.Main) { retryResults(page, onDone) } }
            else withContext(Dispatchers.Main) { endResultsLoad(onDone) }
        } catch (e: Exception) {
            // Retry after a pause until the attempt limit is reached
            if (page < maxPages) { kotlinx.coroutines.delay(1500); withContext(Dispatchers.Main) { retryResults(page, onDone) } }
            else withContext(Dispatchers.Main) { endResultsLoad(onDone) }
        }
    }

    /**
     * Retries after 1.5 s while attempt is below maxAttempts, so the defaults allow at most three
     * attempts. A successful response with no data saves nothing and does not retry. A retry runs
     * on Main, starts a new coroutine and passes only attempt + 1, so maxAttempts goes back to its
     * default.
     */
    private fun fetchSettings(attempt: Int = 1, maxAttempts: Int = 3) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.getSettings(emptyMap())

                if (response.isSuccessful && response.body()?.success == true) {
                    val settings = response.body()?.data
                    if (settings != null) {
                        // Each number falls back to a fixed default when it is missing or not a
                        // whole integer: minBid "25" is stored as 25, but "25.5" or null is stored
                        // as 10. The fetch time is saved with the values, and apply writes them to
                        // disk asynchronously.
                        val sharedPref = getSharedPreferences(
                            "app_settings_prefs",
                            Context.MODE_PRIVATE
                        )
                        sharedPref.edit().apply {

                            putInt("min_deposit",    settings.minDeposit?.toIntOrNull()  ?: 100)
                            putInt("max_deposit",    settings.maxDeposit?.toIntOrNull()  ?: 50000)
                            putInt("min_withdraw",   settings.minWithdraw?.toIntOrNull() ?: 500)
                            putInt("max_withdraw",   settings.maxWithdraw?.toIntOrNull() ?: 50000)
                            putInt("min_transfer",   settings.minTransfer?.toIntOrNull() ?: 100)
                            putInt("max_transfer",   settings.maxTransfer?.toIntOrNull() ?: 10000)

                            putInt("min_bid", settings.minBid?.toIntOrNull() ?: 10)
                            putInt("max_bid", settings.maxBid?.toIntOrNull() ?: 10000)

                            // Welcome bonus & timings
                            putInt("welcome_bonus", settings.welcomeBonus?.toIntOrNull() ?: 0)
                            putString("withdraw_open_time",  settings.withdrawOpenTime  ?: "09:00")
                            putString("withdraw_close_time", settings.withdrawCloseTime ?: "18:00")
                            putString("share_link", settings.shareLink ?: "")
                            putString("website",    settings.website   ?: "")
                            putLong("last_fetch_time", System.currentTimeMillis())
                            apply()
                        }
                        android.util.Log.d("HomeActivity", "Settings saved: minBid=${settings.minBid}, maxBid=${settings.maxBid}, minWithdraw=${settings.minWithdraw}")
                        withContext(Dispatchers.Main) {
                            // shareLink is updated on the main thread, and a missing link becomes
                            // an empty string.
                            applyShareLink(settings)
                        }
                    }
                } else {
                    if (attempt < maxAttempts) {
                        kotlinx.coroutines.delay(1500)
                        withContext(Dispatchers.Main) {
                            fetchSettings(attempt + 1)
                        }
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("HomeActivity", "Error fetching settings: ${e.message}")
                if (attempt < maxAttempts) {
                    kotlinx.coroutines.delay(1500)
                    withContext(Dispatchers.Main) {
                        fetchSettings(attempt + 1)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Called once for each finished refresh load. The count never goes below zero, so extra
         * calls do no harm, and the spinner is turned off only when the count reaches zero.
         */
        @JvmStatic fun decrementPending(activity: HomeActivity) {
            activity.pendingLoads = (activity.pendingLoads - 1).coerceAtLeast(0)
            if (activity.pendingLoads == 0) activity.swipeRefresh.isRefreshing = false
        }
    }

}
