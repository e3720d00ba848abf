package app.bidding

import android.widget.TextView
import com.vellanix.R
import com.vellanix.ui.WithdrawFundsActivity

/**
 * Loads the withdraw settings and shows the withdraw limits and time.
 */
internal class WithdrawSettingsJob(
    private val activity: WithdrawFundsActivity
) {
    suspend fun run() {
        val sm = activity.settingsManager
        // Settings must load before the reads below, or they show stale values.
        sm.loadSettings()

        // The views sit in the page's content container; missing ones are left unchanged.
        activity.findViewById<TextView>(R.id.tvMinWithdraw)?.let { tv ->
            tv.text = "₹" + String.format("%,d", sm.minWithdraw())
        }
        activity.findViewById<TextView>(R.id.tvMaxWithdraw)?.let { tv ->
            val maxW = sm.prefs.getInt("max_withdraw", 50000)
            // "%,d" adds locale grouping, e.g. 50000 becomes "50,000".
            tv.text = "₹" + String.format("%,d", maxW)
        }
        activity.findViewById<TextView>(R.id.tvWithdrawTime)?.let { tv ->
            tv.text = sm.withdrawTime()
        }
    }
}
