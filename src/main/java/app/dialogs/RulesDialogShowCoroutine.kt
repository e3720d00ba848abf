/*
 * Fills the rules screen's text views from settings and server data. showRulesContent reads the
 * offline flag and fetches game rates and the notice board before switching to Main. Every view
 * write therefore happens on the UI thread after both fetches finish. When offline, the coverage
 * text gets a suffix; the notice view is changed only when a notice exists.
 */
package app.dialogs

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import app.dialogs.RulesDialogs.buildCoverageText
import app.dialogs.RulesDialogs.buildWithdrawInfo
import app.dialogs.RulesDialogs.fetchGameRates
import app.dialogs.RulesDialogs.fetchNoticeBoard
import com.vellanix.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showRulesContent(
    rules: SettingsManager,
    coverageView: TextView,
    context: Context,
    maxStakeView: TextView,
    withdrawInfoView: TextView,
    payoutsView: TextView,
    noteView: TextView
) {
    val isOfflineMode = rules.isOffline()
    val gameRates = fetchGameRates()
    val noticeText = fetchNoticeBoard()

    withContext(Dispatchers.Main) { // تحديثات واجهة على Main
        if (!isOfflineMode) {
            coverageView.text = buildCoverageText(context, rules)
        } else {
            coverageView.text = buildCoverageText(context, rules) + context.getString(R.string.rules_coverage_offline_suffix)
        }

        // Falls back to 5000 when the preference was never stored.
        val maxStake = rules.prefs.getInt("max_total_stake", 5000)
        maxStakeView.text = context.getString(R.string.rules_max_stake, maxStake)
        withdrawInfoView.text = buildWithdrawInfo(context, rules)

        // A null or empty rate list shows the unavailable message instead of an empty block.
        val payoutsText = if (gameRates.isNullOrEmpty()) {
            context.getString(R.string.rules_payouts_unavailable)
        } else {
            buildString {
                gameRates.forEach {
                    append(
                        context.getString(
                            R.string.rules_payouts_line,
                            it.name,
                            it.bet,
                            it.win
                        )
                    )
                    // Every line ends in a newline and the trimEnd below removes the last one, so
                    // two rates give "line1\nline2".
                    append('\n')
                }
            }.trimEnd('\n')
        }
        payoutsView.text = payoutsText

        // The view is never hidden here, so with a blank notice it keeps whatever visibility and
        // text it already had.
        if (!noticeText.isNullOrBlank()) {
            noteView.visibility = View.VISIBLE
            // The two-argument overload needs API 24; older devices use the deprecated
            // single-argument form.
            noteView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(noticeText, Html.FROM_HTML_MODE_COMPACT)
            } else {
                @Suppress("DEPRECATION") Html.fromHtml(noticeText)
            }
            // Lets links inside the HTML notice be tapped.
            noteView.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
