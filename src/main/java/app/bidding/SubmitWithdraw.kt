/*
 * Validates and sends a withdrawal request from the withdraw screen. It reloads the settings
 * manager, checks the current time against the configured window, then checks the amount against
 * the settings minimum and a max_withdraw preference that defaults to 50000. The first failing
 * check is shown as a result dialog, and nothing is sent. Otherwise the request is posted on the
 * IO dispatcher, and its outcome or any exception becomes a success or failure dialog.
 */
package app.bidding

import com.vellanix.network.RetrofitClient
import com.vellanix.ui.WithdrawFundsActivity
import app.dialogs.SettingsManager.SettingsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubmitWithdraw(
    private val activity: WithdrawFundsActivity,
    private val amount: Int?,
    private val amountText: String,
    private val mobile: String,
    private val remark: String
) {
    suspend operator fun invoke() {
        val settings = activity.settingsManager.apply { load() }
        val prefs = settings.prefs
        // Throws if amount is null, so callers must parse the amount before invoking.
        val withdrawAmount = amount!!

        // Withdrawal window time check
        val timeOk = try {
            val now = java.text.SimpleDateFormat("HH:mm", java.util.Locale.US)
                .format(java.util.Calendar.getInstance().time)
            val open = prefs.getString("withdraw_open_time", "09:00") ?: "09:00"
            val close = prefs.getString("withdraw_close_time", "18:00") ?: "18:00"
            // In Latin digits, as the window times are written, whatever the device's locale.
            // Zero-padded "HH:mm" strings compare in time order, e.g. "09:00" <= "12:30" <
            // "18:00"; close is exclusive, and a window with open after close never passes.
            now >= open && now < close
        } catch (_: Exception) { true }

        // Checks run in order, so a closed window is reported even for a bad amount. An error
        // while reading the window times counts as open. With a minimum of 500, an amount of 100
        // fails the second check.
        val check = when {
            !timeOk -> SettingsResult(false, settings.windowMessage())
            withdrawAmount < settings.minWithdraw() -> SettingsResult(false, "Minimum withdrawal is ₹${settings.minWithdraw()}")
            withdrawAmount > prefs.getInt("max_withdraw", 50000) -> SettingsResult(false, "Maximum withdrawal is ₹${prefs.getInt("max_withdraw", 50000)}")
            else -> SettingsResult(true, "Valid withdrawal amount")
        }
        if (!check.isAllowed) {
            activity.showResultDialog("Withdrawal Not Allowed", check.msg, amountText, false)
            return
        }

        try {
            // Sends amountText as entered, not the parsed Int that was validated.
            val params = mapOf(
                "mobile" to mobile,
                "amount" to amountText,
                "method" to activity.selectedMethod,
                "remark" to remark
            )
            val response = withContext(Dispatchers.IO) { RetrofitClient.apiService.submitWithdraw(params) }

            if (response.isSuccessful && response.body()?.success == true) {
                val msg = response.body()?.message ?: "Withdraw request sent successfully."
                activity.showResultDialog("Request Submitted!", msg, amountText, true)
            } else {
                // For example, "Limit reached [E12]" is shown as "Limit reached", and a message
                // without a bracket suffix is unchanged.
                val raw = response.body()?.message ?: "Withdraw request failed"
                // Strip a trailing [...] suffix from the message
                val msg = raw.replace(Regex("""\s*\[.*?]\s*$"""), "").trim()
                activity.showResultDialog("Withdrawal Not Allowed", msg, amountText, false)
            }
        } catch (_: Exception) {
            // Any exception from the request or its response is reported as a connection failure.
            activity.showResultDialog(
                "Network Error",
                "Unable to connect to server. Please check your internet and try again.",
                amountText, false
            )
        }
    }

}
