/*
 * Shows a bottom-sheet rules dialog. Coverage counts, maximum stake and deposit/withdraw details
 * come from stored SettingsManager values, while payout rates and the notice come from the server.
 * showRulesDialog shows loading text first, then fetches in the background and fills the views on
 * the main thread. The fetch helpers return null on any failure, which triggers built-in payout
 * lines or a no-notice string. The contact button fetches a phone number on every tap.
 */
package app.dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.vellanix.R
import androidx.core.text.HtmlCompat
import com.vellanix.network.GameRateItem
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RulesDialogs {

    /**
     * Reads seven coverage counts from prefs, each with its own default when the key is absent
     * (cov_jodi gives 40). The last line uses append rather than appendLine, so the text has no
     * trailing newline.
     */
    internal fun buildCoverageText(context: Context, settings: SettingsManager): String {
        return buildString {
            appendLine(context.getString(R.string.rules_coverage_line_single_digit, settings.prefs.getInt("cov_single_digit", 4)))
            appendLine(context.getString(R.string.rules_coverage_line_jodi, settings.prefs.getInt("cov_jodi", 40)))
            appendLine(context.getString(R.string.rules_coverage_line_single_panna, settings.prefs.getInt("cov_single_panna", 40)))
            appendLine(context.getString(R.string.rules_coverage_line_double_panna, settings.prefs.getInt("cov_double_panna", 13)))
            appendLine(context.getString(R.string.rules_coverage_line_triple_panna, settings.prefs.getInt("cov_triple_panna", 1)))
            appendLine(context.getString(R.string.rules_coverage_line_half_sangam, settings.prefs.getInt("cov_half_sangam", 15)))
            append(context.getString(R.string.rules_coverage_line_full_sangam, settings.prefs.getInt("cov_full_sangam", 8)))
        }
    }

    /**
     * Mixes accessors with a direct prefs read of max_withdraw, which defaults to 50000. The five
     * arguments fill the rules_wd_info placeholders in this order, so reordering them moves
     * figures in the text.
     */
    internal fun buildWithdrawInfo(context: Context, settings: SettingsManager): String {
        return context.getString(
            R.string.rules_wd_info,
            settings.minDeposit(),
            settings.maxDeposit(),
            settings.minWithdraw(),
            settings.prefs.getInt("max_withdraw", 50000),
            settings.withdrawTimeMessage()
        )
    }

    /**
     * Returns null for a non-2xx response, a false success flag, missing data, or any exception,
     * which is swallowed.
     */
    suspend fun fetchContactPhone(): String? {
        try {
            val response = RetrofitClient.apiService.getContact(emptyMap())
            if (response.isSuccessful) {
                val result = response.body()
                if (result != null && result.success && result.data != null) {
                    return result.data.phone
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Uses the same null-on-failure contract, though a successful call may still return an empty
     * list.
     */
    suspend fun fetchGameRates(): List<GameRateItem>? {
        try {
            val response = RetrofitClient.apiService.getGameRates(emptyMap())
            if (response.isSuccessful) {
                val result = response.body()
                if (result != null && result.success && result.data != null) {
                    return result.data.rates
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Reads noticeBoard from the same getContact endpoint that fetchContactPhone uses.
     */
    suspend fun fetchNoticeBoard(): String? {
        try {
            val response = RetrofitClient.apiService.getContact(emptyMap())
            if (response.isSuccessful) {
                val result = response.body()
                if (result != null && result.success && result.data != null) {
                    return result.data.noticeBoard
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    @JvmStatic
    fun showRulesDialog(context: Context) {
        // Layout and strings use the locale-wrapped context; the dialog, SettingsManager, intent
        // and toast use the original one.
        val localizedContext = LocaleUtils.wrapContext(context)
        val dialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(localizedContext).inflate(R.layout.dialog_rules_fair_play, null)
        dialog.setContentView(view)
        dialog.setCancelable(true)

        val tvCoverage = view.findViewById<TextView>(R.id.tvCoverageList)
        val tvMaxStake = view.findViewById<TextView>(R.id.tvMaxStake)
        val tvPayout = view.findViewById<TextView>(R.id.tvPayoutList)
        val tvWDInfo = view.findViewById<TextView>(R.id.tvWDInfo)
        val tvNotice = view.findViewById<TextView>(R.id.tvAdminNotice)
        val btnAccept = view.findViewById<TextView>(R.id.btnRulesAccept)
        val btnContact = view.findViewById<TextView>(R.id.btnRulesContact)

        val settings = SettingsManager(context)

        // Show loading
        tvCoverage.text = localizedContext.getString(R.string.rules_coverage_loading)
        tvMaxStake.text = localizedContext.getString(R.string.rules_max_stake_loading)
        tvWDInfo.text = localizedContext.getString(R.string.rules_wd_loading)
        tvPayout.text = localizedContext.getString(R.string.rules_payouts_loading)

        // Load data async
        CoroutineScope(Dispatchers.IO).launch {
            // The notice request starts only after the rates request finishes, and a failure in
            // one affects only its own view.
            val gameRates = fetchGameRates()
            val noticeBoard = fetchNoticeBoard()

            withContext(Dispatchers.Main) {
                // Coverage from settings
                tvCoverage.text = buildCoverageText(localizedContext, settings)
                tvMaxStake.text = localizedContext.getString(R.string.rules_max_stake, settings.maxBid())
                tvWDInfo.text = buildWithdrawInfo(localizedContext, settings)

                // Payout from server
                if (!gameRates.isNullOrEmpty()) {
                    // Each rate becomes one rules_payouts_line with name, bet and win, joined by
                    // single newlines with none at the end.
                    tvPayout.text = gameRates.joinToString("\n") { localizedContext.getString(R.string.rules_payouts_line, it.name, it.bet, it.win) }
                } else {
                    // These fixed multipliers are shown whenever rates come back null or empty.
                    tvPayout.text = buildString {
                        appendLine("${localizedContext.getString(R.string.single_digit)}: 9x")
                        appendLine("${localizedContext.getString(R.string.jodi_digit)}: 90x")
                        appendLine("${localizedContext.getString(R.string.single_panna)}: 140x")
                        appendLine("${localizedContext.getString(R.string.double_panna)}: 280x")
                        appendLine("${localizedContext.getString(R.string.triple_panna)}: 600x")
                        appendLine("${localizedContext.getString(R.string.half_sangam)}: 1000x")
                        append("${localizedContext.getString(R.string.full_sangam)}: 100000x")
                    }
                }

                // Notice board from server
                if (!noticeBoard.isNullOrBlank()) {
                    // The notice is parsed as HTML in compact mode so server markup renders
                    // styled; a null or blank notice shows no_result_notice.
                    tvNotice.text = HtmlCompat.fromHtml(noticeBoard, HtmlCompat.FROM_HTML_MODE_COMPACT)
                } else {
                    tvNotice.text = localizedContext.getString(R.string.no_result_notice)
                }
            }
        }

        btnAccept.setOnClickListener { v ->
            CoroutineScope(Dispatchers.Main).launch {
                dialog.dismiss()
            }
        }

        btnContact.setOnClickListener {
            CoroutineScope(Dispatchers.Main).launch {
                val phone = fetchContactPhone()
                // Only a number beginning with + opens the dialer; null, empty, or any other form
                // shows the not-available toast.
                if (!phone.isNullOrEmpty() && phone.startsWith("+")) {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                    // ACTION_DIAL only fills in the dialer and does not place the call itself.
                    context.startActivity(intent)
                } else {
                    Toast.makeText(context, context.getString(R.string.contact_not_available), Toast.LENGTH_LONG).show()
                }
            }
        }

        dialog.show()
    }
}
