/*
 * Builds the shared shell of a page screen from one template layout: a drawer, a toolbar, a bubble
 * bottom bar, a wallet balance line and a transaction list with an empty state. onCreate binds the
 * views, starts a settings fetch and a contact fetch with retries, and asks subclasses for the
 * title, subtitle and which drawer and bottom items to mark. onResume re-selects the bottom item
 * and reloads the balance and the notification count. Drawer and bottom-bar clicks both end in
 * navigateToMenuItem, which either opens another page and finishes this one, or runs an action
 * such as sharing, support chat, rules or logout. Subclasses push data through showTransactions
 * and showWalletBalance, while the user name and mobile come from the private preferences file
 * that logout clears.
 */
package com.vellanix.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.vellanix.R
import com.vellanix.network.RetrofitClient
import com.vellanix.network.Transaction
import app.bidding.ActivityIntCallback
import app.bidding.BaseActivity
import app.bidding.FetchNotificationCount
import app.bidding.FetchSettings
import app.bidding.WalletUpiBindingKt.bindWalletUpiIcon
import app.dialogs.RulesDialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Subclasses must not touch the lateinit views before super.onCreate has run, because each one is
 * assigned there and reading it earlier throws.
 */
abstract class BasePageActivity : BaseActivity() {

    // ---------- UI References ----------
    protected lateinit var drawerLayout: DrawerLayout
    /**
     * Its header view and menu are read once in onCreate, and the drawer item listener is
     * installed on it there.
     */
    private lateinit var navigationView: NavigationView
    protected lateinit var bottomNavigation: BubbleBottomBar
    protected lateinit var toolbar: Toolbar
    protected lateinit var drawerToggle: ActionBarDrawerToggle

    private lateinit var tvTitle: TextView
    private lateinit var tvSubtitle: TextView
    private lateinit var tvWalletBalance: TextView
    protected lateinit var swipeRefresh: SwipeRefreshLayout

    protected lateinit var rvTransactions: RecyclerView
    protected lateinit var emptyStateContainer: View
    private lateinit var tvEmptyStateTitle: TextView
    private lateinit var tvEmptyStateSubtitle: TextView

    /**
     * Nullable and exposed as a Java field, so subclasses can add their own content into the
     * template.
     */
    @JvmField protected var contentContainer: ViewGroup? = null

    /**
     * The header views are nullable and updated through safe calls, so a header layout lacking one
     * of these ids leaves that field blank instead of failing.
     */
    private var headerNameView: TextView? = null
    private var headerMobileView: TextView? = null
    private var headerInitialsView: TextView? = null

    private lateinit var notificationContainer: View
    /**
     * Public, unlike the other views, so it can be reached from outside the class once onCreate
     * has assigned it.
     */
    lateinit var notificationBadgeView: TextView

    /**
     * Empty until something assigns it, and the share action in navigateToMenuItem refuses to run
     * while it is blank.
     */
    var downloadUrl: String = ""
    /**
     * Filled asynchronously by fetchContactInfo, and until that succeeds openWhatsApp only shows a
     * toast.
     */
    private var whatsappNumber: String = ""

    // ---------- Abstract Configuration ----------
    /**
     * Default bubble bar item to select when the activity resumes without an override.
     */
    protected abstract fun getDefaultBottomItemId(): Int

    /**
     * Optional bubble bar item override for screens that should not keep [defaultBottomItemId].
     */
    protected open fun getInitialBottomItemId(): Int? = getDefaultBottomItemId()

    /**
     * A return of -1 means no drawer item is checked. An id missing from the drawer menu is also
     * skipped.
     */
    protected abstract fun getCheckedNavItemId(): Int

    protected open fun getHeaderIconRes(): Int? = null

    /**
     * Read each time the empty state is shown rather than cached, so an override may depend on the
     * page's current state.
     */
    protected open fun getEmptyStateTitleRes(): Int =
        R.string.empty_state_title_default

    protected open fun getEmptyStateSubtitleRes(): Int =
        R.string.empty_state_subtitle_default

    /** The base list and drawer toggle under the names the subclasses use. */
    protected val transactionsList: RecyclerView get() = rvTransactions
    protected val actionBarDrawerToggle: ActionBarDrawerToggle get() = drawerToggle

    // ---------- Activity Lifecycle ----------
    @Override
    override fun onBackPressed() {
        // Close drawer if open
        if (drawerLayout.isOpen) {
            // With the drawer open, back only closes it and the page stays.
            drawerLayout.closeDrawers()
        } else {
            // If coming from wallet, go back to wallet
            if (intent.getBooleanExtra("from_wallet", false)) {
                // Comparing the runtime class keeps the wallet page from relaunching itself. On
                // that page, with this extra set and the drawer closed, back does nothing.
                val currentActivity = this::class.java
                if (currentActivity != WalletActivity::class.java) {
                    val intent = Intent(this, WalletActivity::class.java).apply {
                        // These flags bring an existing wallet instance forward rather than
                        // stacking a new one, and finish drops the current page so back cannot
                        // return to it.
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                                Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    }
                    startActivity(intent)
                    finish()
                }
            } else {
                // If coming from home or anywhere else, go to home
                val fromHome = intent.getBooleanExtra("from_home", false)
                // Every back press not routed to the wallet ends in openHome, which itself does
                // nothing when this page is the home page.
                if (!fromHome) {
                    openHome()
                } else {
                    openHome()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The template must be set before any findViewById below, or every lookup would return
        // null.
        setContentView(R.layout.activity_page_template)

        // Runs on the IO dispatcher in the lifecycle scope, so it is cancelled if the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) { FetchSettings(this@BasePageActivity).execute() }

        // Starts the first of up to four contact requests; the retry rule is in fetchContactInfo.
        fetchContactInfo()

        // Find views
        drawerLayout = findViewById(R.id.drawerLayout)
        navigationView = findViewById(R.id.navigationView)
        // Items are installed right after lookup so that the selection calls later in onCreate and
        // in onResume find matching ids.
        bottomNavigation = findViewById(R.id.bottomNavigation)

        // ── Bubble Bottom Bar setup ──────────────────────────────────────
        bottomNavigation.setItems(BottomNavItems.createItems())

        toolbar = findViewById(R.id.toolbar)

        tvTitle = findViewById(R.id.tvTitle)
        tvSubtitle = findViewById(R.id.tvSubtitle)
        tvWalletBalance = findViewById(R.id.tvWalletBalance)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        rvTransactions = findViewById(R.id.rvTransactions)
        emptyStateContainer = findViewById(R.id.emptyStateContainer)
        tvEmptyStateTitle = findViewById(R.id.tvEmptyStateTitle)
        tvEmptyStateSubtitle = findViewById(R.id.tvEmptyStateSubtitle)
        contentContainer = findViewById(R.id.contentContainer)

        // Without a layout manager the list would display nothing, even after showTransactions
        // sets an adapter.
        rvTransactions.layoutManager = LinearLayoutManager(this)

        // ── Notification bell badge ──────────────────────────────────────
        notificationContainer = findViewById(R.id.notificationContainer)
        notificationBadgeView = findViewById(R.id.tvNotificationBadge)
        // The bell opens notifications through navigateToActivity, so this page is finished, and a
        // tap on the notifications page itself is ignored.
        notificationContainer.setOnClickListener {
            navigateToActivity(NotificationsActivity::class.java)
        }

        // Nav header views
        val headerView = navigationView.getHeaderView(0)
        headerNameView = headerView.findViewById(R.id.headerName)
        headerMobileView = headerView.findViewById(R.id.headerMobile)
        headerInitialsView = headerView.findViewById(R.id.headerInitials)

        // User info
        val prefs = getSharedPreferences("Sara 777_prefs", MODE_PRIVATE)
        // The elvis fallback only covers a missing key. A stored empty name stays empty, so the
        // header shows nothing and the initials line falls back to "U". A name starting with "k"
        // shows "K".
        val username = prefs.getString("user_name", null) ?: "User"
        headerNameView?.text = username
        headerMobileView?.text = prefs.getString("user_mobile", null) ?: ""
        headerInitialsView?.text = username.firstOrNull()?.toString()?.uppercase() ?: "U"

        // Bind the left-hand side wallet / UPI icon now that the UI is on screen
        bindWalletUpiIcon(this)

        // ── Toolbar ──────────────────────────────────────────────────────
        setSupportActionBar(toolbar)
        // The built-in title is hidden because the custom title view below carries it.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Set toolbar title dynamically
        val toolbarTitle = findViewById<TextView>(R.id.tvToolbarTitle)
        // Clearing the shader lets the plain white color set next take effect, in case the layout
        // gave the title a gradient.
        toolbarTitle.paint.setShader(null)   // remove shader
        // getPageTitle is called here and again for tvTitle, so it should return the same text
        // both times.
        toolbarTitle.text = getPageTitle()
        // Fixed white title color
        toolbarTitle.setTextColor(android.graphics.Color.WHITE)
        toolbarTitle.textSize = 17f
        toolbarTitle.setTypeface(null, android.graphics.Typeface.BOLD)

        // ── Drawer ───────────────────────────────────────────────────────
        drawerToggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar,
            R.string.app_name, R.string.app_name
        )
        // Registering the toggle as a listener lets it animate the icon as the drawer slides.
        // syncState then sets the icon to match the drawer's current open or closed state.
        drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()

        // Force hamburger icon color to match toolbar title
        val drawerArrow = drawerToggle.drawerArrowDrawable
        // The drawable is recolored only when its color differs, and invalidateSelf forces a
        // redraw with the new color.
        if (drawerArrow.color != android.graphics.Color.WHITE) {
            drawerArrow.color = android.graphics.Color.WHITE
            drawerArrow.invalidateSelf()
        }

        // ── Navigation drawer clicks ─────────────────────────────────────
        navigationView.setNavigationItemSelectedListener { menuItem ->
            navigateToMenuItem(menuItem.itemId)

            // Closing the drawer after navigation also covers the action branches, and returning
            // true marks the item as handled.
            drawerLayout.closeDrawers()
            true
        }

        // ── Bubble Bottom Bar — icon clicks ──────────────────────────────
        bottomNavigation.setOnItemSelectedListener(ActivityIntCallback(this))

        // ── Swipe-to-refresh ─────────────────────────────────────────────
        swipeRefresh.setOnRefreshListener {
            // Subclasses that override onSwipeRefresh must stop the indicator themselves or call
            // the base version.
            onSwipeRefresh()
        }

        // ── Sync UI for this screen ──────────────────────────────────────
        if (getCheckedNavItemId() != -1) {
            // Guarding with findItem means an id that exists only in the bottom bar, or nowhere,
            // leaves the drawer unchecked instead of being passed to setCheckedItem.
            if (navigationView.menu.findItem(getCheckedNavItemId()) != null) {
                navigationView.setCheckedItem(getCheckedNavItemId())
            }
        }
        // A null from getInitialBottomItemId leaves the bar on its own selection. The same choice
        // is applied again on each resume.
        getInitialBottomItemId()?.let { bottomNavigation.setSelectedItemId(it) }
        // getPageTitle and getSubtitle are called during this onCreate, so an override must
        // not depend on state a subclass sets after calling super.onCreate.
        tvTitle.text = getPageTitle()
        tvSubtitle.text = getSubtitle()

        bottomNavigation.refresh()
    }

    @Override
    override fun onResume() {
        super.onResume()
        getInitialBottomItemId()?.let { selectedId ->
            bottomNavigation.post {
                // Posting defers the call to a later pass of the main thread's message queue,
                // after onResume has returned.
                bottomNavigation.setSelectedItemId(selectedId, true, true)
            }
        }
        // The balance is fetched on every resume, so returning from another page shows a fresh
        // value.
        refreshBalance()
        // Runs alongside the balance request started just above, and the two are not ordered
        // against each other.
        lifecycleScope.launch(Dispatchers.IO) { FetchNotificationCount(this@BasePageActivity).execute() }
    }

    // ---------- Empty State ----------
    private fun updateEmptyState() {
        // Both texts are reset each time the empty state is shown, so overrides of the resource
        // hooks take effect on the next empty list.
        tvEmptyStateTitle.setText(getEmptyStateTitleRes())
        tvEmptyStateSubtitle.setText(getEmptyStateSubtitleRes())
    }

    // ---------- Abstract UI Config ----------
    protected abstract fun getPageTitle(): String
    protected abstract fun getSubtitle(): String

    // ---------- Navigation Handler ----------
    @SuppressLint("NonConstantResourceId")
    fun navigateToMenuItem(itemId: Int) {
        // Drawer ids and bubble-bar ids share this table. An id that matches no branch returns
        // without doing anything, and only the branches that yield a class reach
        // navigateToActivity. Several ids map to the same page, such as the wallet and funds
        // items.
        val targetClass = when (itemId) {
            R.id.nav_notification -> NotificationsActivity::class.java
            R.id.nav_notice -> NoticeBoardActivity::class.java

            // Bubble Bar items
            R.id.bottom_winning -> WinningActivity::class.java
            R.id.bottom_passbook -> PassbookActivity::class.java
            R.id.bottom_home -> HomeActivity::class.java
            R.id.bottom_wallet -> WalletActivity::class.java
            R.id.nav_funds -> WalletActivity::class.java

            // These four ids, including the bottom support button, all open the support chat and
            // return before any page switch.
            R.id.bottom_chat,
            R.id.nav_whatsapp_group,
            R.id.nav_how_to_play,
            R.id.nav_users_idea -> {
                openWhatsApp()
                return
            }

            R.id.nav_game_rate -> GameRatesActivity::class.java
            R.id.nav_change_mpin -> ChangePasswordActivity::class.java
            R.id.nav_passbook -> PassbookActivity::class.java
            R.id.nav_settings -> ProfileActivity::class.java
            R.id.nav_charts -> ChartsListActivity::class.java
            R.id.nav_language -> LanguageSelectActivity::class.java

            R.id.nav_rules -> {
                RulesDialogs.showRulesDialog(this)
                return
            }
            R.id.nav_logout -> {
                logout()
                return
            }
            R.id.nav_share -> {
                // The share text embeds downloadUrl. A failure to start the chooser is reported by
                // a toast and leaves the page as it is.
                if (downloadUrl.isBlank()) {
                    showToast("Share link not available")
                } else {
                    try {
                        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_SUBJECT, "STAR PLAY - Play & Win!")
                            putExtra(Intent.EXTRA_TEXT, "Hey! Join STAR PLAY and start winning today! Download now: $downloadUrl")
                        }
                        startActivity(Intent.createChooser(shareIntent, "Share via"))
                    } catch (e: Exception) {
                        showToast("Could not share")
                    }
                }
                return
            }
            R.id.nav_videos -> {
                val settingsPrefs = getSharedPreferences("app_settings_prefs", MODE_PRIVATE)
                val website = settingsPrefs.getString("website", "")?.trim() ?: ""
                val videoUrl = when {
                    website.isNotEmpty() -> {
                        if (website.startsWith("http")) website else "https://$website"
                    }
                    else -> "https://www.youtube.com"
                }
                // Caught failures, such as no app able to view the address, end in a toast.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)))
                } catch (e: Exception) {
                    showToast("Could not open videos")
                }
                return
            }
            else -> return
        }
        navigateToActivity(targetClass)
    }

    
// ---------- Open WhatsApp with API number ----------
private fun openWhatsApp() {
    // Blank covers both the time before fetchContactInfo succeeds and a response that carried no
    // number.
    if (whatsappNumber.isBlank()) {
        showToast("WhatsApp support not available")
        return
    }
    try {
        // Every non-digit is stripped, so spaces, dashes and a leading plus never reach the link
        // path.
        val cleanNumber = whatsappNumber.replace("[^0-9]".toRegex(), "")
        val whatsappUrl = "https://wa.me/${cleanNumber}?text=Hello, I need help with the app"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl)))
    } catch (e: Exception) {
        showToast("Could not open WhatsApp")
    }
}

// ---------- Logout ----------
@SuppressLint("UseKtx")
private fun logout() {
            // Clear local storage
            val prefs = getSharedPreferences("Sara 777_prefs", MODE_PRIVATE)
            // This clears the whole preferences file, name and mobile included, so any later
            // refreshBalance returns before making a request.
            prefs.edit().clear().apply()

            // Navigate to login
            val intent = Intent(this, LoginActivity::class.java).apply {
                // NEW_TASK with CLEAR_TASK removes every activity of the task, so back from the
                // login page cannot reach a signed-in page.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        
    }

    // ── Balance ──────────────────────────────────────────────────────────────
    /** Re-fetches the wallet balance API and updates the balance view. */
    private fun refreshBalance() {
        val prefs = getSharedPreferences("Sara 777_prefs", MODE_PRIVATE)
        // With no stored mobile no request is made, and the balance text is left as it was.
        val mobile = prefs.getString("user_mobile", null) ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.getWalletBalance(
                    body = mapOf("mobile" to mobile)
                )
                // View updates happen back on the main thread. An unsuccessful response, a null
                // body or success false leaves the text untouched, as does any exception below.
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null && body.success) {
                            showWalletBalance(body.data?.balance)
                        }
                    }
                }
            } catch (e: Exception) {
                // Silently ignore - balance stays unchanged
            }
        }
    }

    /**
     * Shared balance formatter.
     */
    protected fun showWalletBalance(balance: String?) {
        // Commas are dropped and the rest is reformatted with two decimals: "1,234.5" shows as
        // "₹1,234.50", and null or blank shows "₹0.00". Text that is not a number, such as "abc",
        // is shown after the rupee sign as given.
        val formatted = balance?.replace(",", "")?.trim().orEmpty().ifEmpty { "0" }
        tvWalletBalance.text = try {
            "₹${String.format(Locale.US, "%,.2f", formatted.toDouble())}"
        } catch (_: Exception) {
            "₹$formatted"
        }
    }

    // ---------- Contact Info ----------
    private fun fetchContactInfo(attempt: Int = 0, maxAttempts: Int = 3) {
        // attempt starts at 0 and a retry is made while attempt is below maxAttempts, so the
        // default of 3 allows up to four requests, each 1.5 seconds after the previous failure.
        // Each retry starts a new coroutine from the main thread, and all of them stop when the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val resp = RetrofitClient.apiService.getContact(emptyMap())
                val body = resp.body()

                // A failed status and a body whose success is not true are both treated as failure
                // and retried.
                if (resp.isSuccessful && body?.success == true) {
                    withContext(Dispatchers.Main) {
                        // A successful response with no data leaves the number unchanged, while a
                        // null whatsapp field sets it to empty.
                        body.data?.let { data ->
                            whatsappNumber = data.whatsapp ?: ""
                        }
                    }
                } else {
                    if (attempt < maxAttempts) {
                        delay(1500)
                        withContext(Dispatchers.Main) {
                            fetchContactInfo(attempt + 1, maxAttempts)
                        }
                    }
                }
            } catch (e: Exception) {
                if (attempt < maxAttempts) {
                    delay(1500)
                    withContext(Dispatchers.Main) {
                        fetchContactInfo(attempt + 1, maxAttempts)
                    }
                }
            }
        }
    }

    // ---------- Navigate to another Activity ----------
    private fun navigateToActivity(targetClass: Class<*>) {
        // Opening the page already shown is a no-op. Otherwise this page is finished, so pages
        // replace each other rather than piling up on the back stack.
        if (this::class.java != targetClass) {
            val intent = Intent(this, targetClass)
            startActivity(intent)
            finish()
        }
    }

    private fun openHome() {
        // Unlike navigateToActivity, this reuses an existing home instance through the reorder and
        // single-top flags.
        if (this::class.java != HomeActivity::class.java) {

            val intent = Intent(this, HomeActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }

            startActivity(intent)
            finish()
        }
    }

    // ── Subclass hooks ───────────────────────────────────────────────────────
    /** Reloads the balance and stops the refresh indicator; override to add page-specific refresh logic. */
    protected open fun onSwipeRefresh() {
        refreshBalance()
        // The indicator is stopped at once, without waiting for the balance response started just
        // above.
        swipeRefresh.isRefreshing = false
    }

    // ---------- Bubble Bottom Bar Items ----------
    object BottomNavItems {
        fun createItems(): List<BubbleBottomBar.Item> {
            // Every id listed here has a branch in navigateToMenuItem, so each bar item leads
            // somewhere.
            return listOf(
                BubbleBottomBar.Item(R.id.bottom_winning, R.drawable.ic_bids, "My Bids"),
                BubbleBottomBar.Item(R.id.bottom_passbook, R.drawable.ic_passbook, "Passbook"),
                BubbleBottomBar.Item(R.id.bottom_home, R.drawable.ic_home, "Home"),
                BubbleBottomBar.Item(R.id.bottom_wallet, R.drawable.ic_wallet, "Funds"),
                BubbleBottomBar.Item(R.id.bottom_chat, R.drawable.ic_chat, "Support")
            )
        }
    }

    // ---------- Transaction UI ----------

    inner class TransactionAdapter(
        private val transactions: List<Transaction>
    ) : RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>() {

        /**
         * Views are looked up once per holder and reused across binds.
         */
        inner class TransactionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView: TextView = view.findViewById(R.id.tvTxnTitle)
            val subtitleView: TextView = view.findViewById(R.id.tvTxnSubtitle)
            val dateView: TextView = view.findViewById(R.id.tvTxnDate)
            val amountView: TextView = view.findViewById(R.id.tvTxnAmount)
            val statusView: TextView = view.findViewById(R.id.tvTxnStatus)
            val iconView: ImageView = view.findViewById(R.id.ivTxnIcon)
            /**
             * The row background is set on the icon's parent view, so the item layout must keep
             * the icon inside a container view.
             */
            val rowView: View = iconView.parent as View
        }

        override fun getItemCount(): Int = transactions.size

        @SuppressLint("SetTextI18n")
        @Override
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_transaction, parent, false)
            return TransactionViewHolder(view)
        }

        @SuppressLint("SetTextI18n")
        @Override
        override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
            val txn = transactions[position]

            // Type and mode are lowercased and nulls become empty, so the contains checks below
            // match any casing and never see null.
            val type = txn.type?.lowercase() ?: ""
            val mode = txn.mode?.lowercase() ?: ""
            // Status is also trimmed. " SUCCESS " maps to Success and "pending" to Pending, while
            // anything else, including empty or "failed", maps to Rejected.
            val status = txn.status?.trim()?.lowercase() ?: ""
            // The amount is shown as stored, only prefixed: a credit "1500" reads "+₹1500", a
            // debit "250.00" reads "-₹250.00", and a null amount reads as 0.
            val amount = txn.amount ?: "0"

            // A row is a credit when either field hints at incoming money. This flag drives the
            // amount color, sign and icon.
            val isCredit = type.contains("received") ||
                    type.contains("deposit") ||
                    mode.contains("deposit") ||
                    mode.contains("winning")

            // Amount color follows the transaction direction
            val primaryColor: Int = if (isCredit) {
                Color.parseColor("#10B981") // Soft emerald green
            } else {
                Color.parseColor("#EF4444") // Premium red
            }

            // Status label; anything other than success or pending counts as rejected
            val statusText: String = when (status) {
                "success" -> "Success"
                "pending" -> "Pending"
                else -> "Rejected"
            }

            // Set title based on transaction type
            holder.titleView.text = when {
                // Mode is checked before type, so a mode containing "deposit" titles the row
                // Deposit even when type says paid. Otherwise the raw type is shown with its first
                // letter capitalised, or "Transaction" when type is null.
                mode.contains("deposit") -> "Deposit"
                mode.contains("withdraw") -> "Withdrawal"
                mode.contains("winning") -> "Winning"
                type.contains("received") -> "Received"
                type.contains("paid") -> "Paid"
                else -> txn.type?.replaceFirstChar { it.uppercase() } ?: "Transaction"
            }

            // Limit remark to 40 chars, show "Fund transaction" only if empty
            val remark = txn.remark ?: ""
            // A remark of 41 characters shows its first 40 plus "...", while one of exactly 40 is
            // shown whole. An empty or null remark shows the fixed fallback.
            val displayRemark = if (remark.length > 40) {
                remark.take(40) + "..."
            } else if (remark.isEmpty()) {
                "Fund transaction"
            } else {
                remark
            }
            holder.subtitleView.text = displayRemark

            // Format date, e.g. Jan 2, 2026 • 3:05 PM
            val rawDate = txn.date ?: ""
            val rawTime = txn.time ?: ""

            // The date is expected as three dash-separated parts, year first, and any other shape
            // is shown raw with the raw time. A non-numeric month, day or hour throws and falls
            // back to the same raw form.
            val formattedDate = try {
                val dateParts = rawDate.split("-")
                if (dateParts.size == 3) {
                    val monthNames = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun",
                        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")
                    // Month "07" becomes "Jul". A number outside 1 to 12, such as 13, keeps the
                    // text "13".
                    val month = monthNames.getOrNull(dateParts[1].toInt() - 1) ?: dateParts[1]
                    // toInt drops a leading zero, so day "09" shows as 9.
                    val day = dateParts[2].toInt()
                    val year = dateParts[0]

                    // Format time
                    val timeParts = rawTime.split(":")
                    // The 24-hour hour becomes 12-hour: "00:30" shows "12:30 AM", "12:05" shows
                    // "12:05 PM" and "18:40" shows "6:40 PM". Seconds are dropped, and a time
                    // without a colon is shown as given.
                    val formattedTime = if (timeParts.size >= 2) {
                        val hour = timeParts[0].toInt()
                        val minute = timeParts[1]
                        val amPm = if (hour >= 12) "PM" else "AM"
                        val displayHour = when {
                            hour > 12 -> hour - 12
                            hour == 0 -> 12
                            else -> hour
                        }
                        "$displayHour:$minute $amPm"
                    } else rawTime

                    "$month $day, $year • $formattedTime"
                } else {
                    "$rawDate • $rawTime"
                }
            } catch (e: Exception) {
                "$rawDate • $rawTime"
            }

            holder.dateView.text = formattedDate

            // Icons for deposit and withdrawal
            val iconRes = when {
                // Use custom icons based on transaction direction
                isCredit -> R.drawable.ic_depo  // Custom deposit icon for credit
                else -> R.drawable.ic_withdrawicon  // Custom withdrawal icon for debit
            }

            // Apply dynamic color to amount text
            holder.amountView.setTextColor(primaryColor)
            
            // Format amount with currency symbol
            holder.amountView.text = if (isCredit) "+₹$amount" else "-₹$amount"

            // Update status
            holder.statusView.text = statusText
            
            // Apply background to status badge
            when (statusText) {
                "Success" -> holder.statusView.setBackgroundResource(R.drawable.status_badge_success)
                "Pending" -> holder.statusView.setBackgroundResource(R.drawable.status_badge_pending)
                "Rejected" -> holder.statusView.setBackgroundResource(R.drawable.status_badge_failed)
            }
            
            // Apply background to the icon container based on status
            when (statusText) {
                "Success" -> holder.rowView.setBackgroundResource(R.drawable.txn_icon_bg_green)
                "Pending" -> holder.rowView.setBackgroundResource(R.drawable.txn_icon_bg_orange)
                "Rejected" -> holder.rowView.setBackgroundResource(R.drawable.txn_icon_bg_red)
            }
            // statusText is always one of the three labels, so each bind sets both the badge and
            // the row background, overwriting whatever a recycled holder carried.
            holder.iconView.setImageResource(iconRes)
        }
    }

    /**
     * An empty list refreshes the empty-state texts and hides the list. A non-empty list gets a
     * new adapter on each call, replacing any earlier one, so callers pass the full list every
     * time.
     */
    fun showTransactions(transactionList: List<Transaction>) {
        if (transactionList.isEmpty()) {
            updateEmptyState()
            emptyStateContainer.visibility = View.VISIBLE
            rvTransactions.visibility = View.GONE
        } else {
            emptyStateContainer.visibility = View.GONE
            rvTransactions.visibility = View.VISIBLE
            rvTransactions.adapter = TransactionAdapter(transactionList)
        }
    }

    // ---------- Helpers ----------
    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

}
