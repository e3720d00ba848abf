package app.bidding

import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * The wallet balance of [mobile], or null when the request fails or reports no success. Commas
 * are stripped first, so "1,250.50" gives 1250.5; an unreadable balance gives 0.0.
 */
suspend fun loadWalletBalance(mobile: String): Double? = try {
    val response = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
    val body = response.body()
    if (response.isSuccessful && body?.success == true) {
        body.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
    } else null
} catch (_: Exception) {
    null
}

/**
 * Loads the wallet balance of [mobile] for a bet screen and hands it, with its display text
 * ("₹1250.50"), to [show] on the main thread. A failed request shows nothing.
 */
suspend fun showWalletBalance(mobile: String, show: (balance: Double, text: String) -> Unit) {
    val balance = loadWalletBalance(mobile) ?: return
    withContext(Dispatchers.Main) { show(balance, String.format(Locale.US, "₹%.2f", balance)) }
}

/**
 * A coroutine body for a screen's balance load: showWalletBalance of [mobile], handing the balance
 * and its text to [show]. A failed request leaves the screen as it was.
 */
open class WalletBalanceCoroutine(
    private val mobile: String,
    private val show: (balance: Double, text: String) -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = showWalletBalance(mobile, show)
}
