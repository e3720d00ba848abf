/*
 * Builds the funds screen inside the base page: restyles the toolbar title, swaps the drawer
 * toggle for a back arrow, inflates six action cards into the content container and wires each
 * card to open its own activity with the from_wallet extra. The cards start hidden and offset,
 * then fade and slide into place 100 ms after creation. The wallet balance is fetched on an IO
 * coroutine in onCreate and again in onResume, and the result or error is shown on the main
 * thread. The cards are bound only when contentContainer is non-null; otherwise the lateinit card
 * fields stay unset.
 */
package com.vellanix.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.bidding.CardAndRowClickListener
import app.dialogs.PrefManager
import com.google.android.material.card.MaterialCardView
import com.vellanix.R
import com.vellanix.network.RetrofitClient
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletActivity : BasePageActivity() {

    /**
     * Set first in onCreate, because fetchBalance reads the stored mobile from it.
     */
    private lateinit var prefManager: PrefManager

    // Declare the cards
    private lateinit var cardAddFunds: MaterialCardView
    private lateinit var cardWithdrawFunds: MaterialCardView
    private lateinit var cardAddHistory: MaterialCardView
    private lateinit var cardWithdrawHistory: MaterialCardView
    private lateinit var cardBankDetails: MaterialCardView
    private lateinit var cardBankChangeHistory: MaterialCardView

    /**
     * Filled in onCreate and walked by animateCardsEntrance, so when no container exists the list
     * is empty and nothing is animated.
     */
    private val cardList = mutableListOf<MaterialCardView>()

    override fun getPageTitle(): String = "FUNDS"
    override fun getSubtitle() = ""
    override fun getCheckedNavItemId() = R.id.nav_funds
    override fun getDefaultBottomItemId() = R.id.bottom_wallet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefManager = PrefManager(this)
        val tvToolbarTitle = findViewById<TextView>(R.id.tvToolbarTitle)

        // ── 1. Remove the shader ─────────────────────────────────────────
        tvToolbarTitle.paint.shader = null

        // ── 2. Apply the style ───────────────────────────────────────────
        tvToolbarTitle.apply {
            text = getString(R.string.funds_toolbar_title)
            setTextColor(android.graphics.Color.BLACK)
            textSize = 17f
            setTypeface(null, Typeface.BOLD)
        }

        // ── 3. Configure Back Button ─────────────────────────────────────
        actionBarDrawerToggle.isDrawerIndicatorEnabled = false
        toolbar.setNavigationIcon(R.drawable.ic_nav_back_dark)
        toolbar.setNavigationOnClickListener { finish() }

        // The local val lets the null check below hold for the rest of the block.
        val container = contentContainer
        if (container != null) {
            // Clears whatever the base page put in the container, so only the wallet actions are
            // shown.
            container.removeAllViews()
            // Inflating against the container with attachToRoot false gives the view the
            // container's layout params; addView then attaches it.
            val walletView = LayoutInflater.from(this).inflate(
                R.layout.view_wallet_actions,
                container,
                false
            )
            container.addView(walletView)

            // Bind views
            cardAddFunds = walletView.findViewById(R.id.cardAddFunds)
            cardWithdrawFunds = walletView.findViewById(R.id.cardWithdrawFunds)
            cardAddHistory = walletView.findViewById(R.id.cardAddHistory)
            cardWithdrawHistory = walletView.findViewById(R.id.cardWithdrawHistory)
            cardBankDetails = walletView.findViewById(R.id.cardBankDetails)
            cardBankChangeHistory = walletView.findViewById(R.id.cardBankChangeHistory)

            // Collect the cards so they can be animated.
            cardList.clear()
            cardList.addAll(
                listOf(
                    cardAddFunds,
                    cardWithdrawFunds,
                    cardAddHistory,
                    cardWithdrawHistory,
                    cardBankDetails,
                    cardBankChangeHistory
                )
            )

            // Initialize cards for animation
            cardList.forEach {
                // Start state for the entrance: fully transparent and shifted 60 pixels down.
                it.alpha = 0f
                it.translationY = 60f
            }

            // Start the entrance animation after a short delay
            Handler(Looper.getMainLooper()).postDelayed({
                animateCardsEntrance()
            }, 100)

            // ── Navigation & Click Logic ─────────────────────────────────
            cardAddFunds.bindCardClick {
                startActivityFromWallet(
                    AddFundsActivity::class.java
                )
            }
            cardWithdrawFunds.bindCardClick {
                startActivityFromWallet(
                    WithdrawFundsActivity::class.java
                )
            }
            cardAddHistory.bindCardClick {
                startActivityFromWallet(
                    AddFundsHistoryActivity::class.java
                )
            }
            cardWithdrawHistory.bindCardClick {
                startActivityFromWallet(
                    WithdrawHistoryActivity::class.java
                )
            }
            cardBankDetails.bindCardClick {
                startActivityFromWallet(
                    BankDetailsActivity::class.java
                )
            }
            cardBankChangeHistory.bindCardClick {
                startActivityFromWallet(
                    BankChangeHistoryActivity::class.java
                )
            }
        }

        fetchBalance()

        // The base page's empty state and transaction list are not used on this screen.
        emptyStateContainer.visibility = View.GONE
        transactionsList.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        fetchBalance()
    }

    private fun animateCardsEntrance() {
        cardList.forEach {
            // All cards animate at once to full opacity and their resting position, with the
            // default duration.
            it.animate().alpha(1f).translationY(0f).start()
        }
    }

    private fun fetchBalance() {
        // With no stored mobile, no request is made and the screen shows no balance or error.
        val mobile = prefManager.getMobile() ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.getWalletBalance(
                    mapOf("mobile" to mobile)
                )
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        // A null body counts as failure and falls back to the "Could not fetch
                        // wallet" message.
                        if (body?.success == true) {
                            showWalletBalance(body.data?.balance)
                        } else {
                            showToast(body?.message ?: "Could not fetch wallet")
                        }
                    } else {
                        showToast(
                            when (response.code()) {
                                // For example, a 503 shows the server-busy text, while a 404 shows
                                // "Request failed (404). Please try again."
                                503, 408, 429, 502, 504, 500 -> "Server busy. Please try again in a moment."
                                else -> "Request failed (${response.code()}). Please try again."
                            }
                        )
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showToast("Network error while fetching wallet balance")
                }
            }
        }
    }

    companion object {

        /**
         * Declared in the companion, so the activity can call it on its cards as an extension.
         */
        fun MaterialCardView.bindCardClick(action: () -> Unit) {
            // The card bounces first; the action runs 160 ms into the bounce.
            this.setOnClickListener(CardAndRowClickListener(this, 5, action))
        }

        /**
         * As a static extension, this is also callable from Java with the activity as its first
         * argument.
         */
        @JvmStatic
        fun WalletActivity.startActivityFromWallet(javaClass: Class<*>) {
            val intent = Intent(this, javaClass)
            // The target activity can read from_wallet to tell that it was opened from this
            // screen.
            intent.putExtra("from_wallet", true)
            startActivity(intent)
        }
    }
}
