package app.dialogs

import android.content.Context
import android.content.SharedPreferences
import com.vellanix.network.SettingsData
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The backend's settings (limits, withdraw window, coverage), cached in app_settings_prefs, the
 * file HomeActivity also fills. fetchSettings (FetchSettingsCoroutine) refreshes them.
 */
class SettingsManager(context: Context) {

    /** The outcome of a check: allowed, or not with the message to show. */
    data class SettingsResult(val allowed: Boolean, val message: String) {
        val isValid get() = allowed
        val isSuccess get() = allowed
        val isAllowed get() = allowed
        val success get() = allowed
        val msg get() = message
    }

    val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    val preferences: SharedPreferences get() = prefs

    /** True when the last load had neither a fresh cache nor a successful fetch. */
    private var offline = false

    /** Uses the cache while it is fresh, otherwise fetches; true when the values are current. */
    suspend fun load(): Boolean {
        val age = System.currentTimeMillis() - prefs.getLong("last_fetch_time", 0L)
        val current = age in 0 until CACHE_MILLIS || fetchSettings()
        offline = !current
        return current
    }

    suspend fun loadSettings(): Boolean = load()

    fun isOffline(): Boolean = offline

    /** Stores the fetched settings under the keys the screens read. */
    fun saveSettings(data: SettingsData) {
        val coverage = data.coverage
        prefs.edit()
            .putInt("min_deposit", data.minDeposit?.toIntOrNull() ?: 100)
            .putInt("max_deposit", data.maxDeposit?.toIntOrNull() ?: 50000)
            .putInt("min_withdraw", data.minWithdraw?.toIntOrNull() ?: 500)
            .putInt("max_withdraw", data.maxWithdraw?.toIntOrNull() ?: 50000)
            .putInt("min_transfer", data.minTransfer?.toIntOrNull() ?: 100)
            .putInt("max_transfer", data.maxTransfer?.toIntOrNull() ?: 10000)
            .putInt("min_bid", data.minBid?.toIntOrNull() ?: 10)
            .putInt("max_bid", data.maxBid?.toIntOrNull() ?: 10000)
            .putInt("welcome_bonus", data.welcomeBonus?.toIntOrNull() ?: 0)
            .putString("withdraw_open_time", data.withdrawOpenTime ?: "09:00")
            .putString("withdraw_close_time", data.withdrawCloseTime ?: "18:00")
            .putString("share_link", data.shareLink ?: "")
            .putString("website", data.website ?: "")
            .putInt("cov_single_digit", coverage?.singleDigit ?: 4)
            .putInt("cov_jodi", coverage?.jodi ?: 40)
            .putInt("cov_single_panna", coverage?.singlePanna ?: 40)
            .putInt("cov_double_panna", coverage?.doublePanna ?: 13)
            .putInt("cov_triple_panna", coverage?.triplePanna ?: 1)
            .putInt("cov_half_sangam", coverage?.halfSangam ?: 15)
            .putInt("cov_full_sangam", coverage?.fullSangam ?: 8)
            .putInt("max_total_stake", coverage?.maxTotalStakePerMarket ?: 5000)
            .putLong("last_fetch_time", System.currentTimeMillis())
            .apply()
        latest = data
    }

    fun minBid(): Int = prefs.getInt("min_bid", 10)
    fun maxBid(): Int = prefs.getInt("max_bid", 10000)
    fun getMinBid(): Int = minBid()
    fun getMaxBid(): Int = maxBid()
    fun minDeposit(): Int = prefs.getInt("min_deposit", 100)
    fun maxDeposit(): Int = prefs.getInt("max_deposit", 50000)
    fun minWithdraw(): Int = prefs.getInt("min_withdraw", 500)

    /** The withdraw window for display, e.g. "09:00 AM - 06:00 PM". */
    fun withdrawTime(): String =
        displayTime(prefs.getString("withdraw_open_time", "09:00") ?: "09:00") + " - " +
            displayTime(prefs.getString("withdraw_close_time", "18:00") ?: "18:00")

    fun withdrawTimeMessage(): String = withdrawTime()

    /** Shown when a withdrawal is asked for outside the window. */
    fun windowMessage(): String = "Withdrawals are allowed only between ${withdrawTime()}."

    /** Checks one bid amount against the minimum and maximum bid. */
    fun validateAmount(amount: Int): SettingsResult = when {
        amount < minBid() -> SettingsResult(false, "Minimum bid is ₹${minBid()}")
        amount > maxBid() -> SettingsResult(false, "Maximum bid is ₹${maxBid()}")
        else -> SettingsResult(true, "")
    }

    fun checkAmount(amount: Int): SettingsResult = validateAmount(amount)
    fun validatePoints(points: Int): SettingsResult = validateAmount(points)
    fun resultFor(points: Int): SettingsResult = validateAmount(points)

    private fun displayTime(hhmm: String): String = try {
        val time = SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(hhmm)
        if (time == null) hhmm else SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(time)
    } catch (_: Exception) {
        hhmm
    }

    companion object {
        const val PREFS_NAME = "app_settings_prefs"
        private const val CACHE_MILLIS = 60_000L

        /** The settings of the last fetch in this process. */
        @Volatile
        private var latest: SettingsData? = null

        /** The last fetched settings, or empty ones (all values null) before the first fetch. */
        @JvmStatic
        fun getSettingsAsync(): SettingsData =
            latest ?: SettingsData(null, null, null, null, null, null, null, null, null, null, null, null, null, null)
    }
}
