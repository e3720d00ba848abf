/*
 * Loads win/loss history for one date and maps each entry to a WinRow for the activity.
 * fetchWinHistory sends mobile, date and an optional market_type, then handles the result on the
 * main dispatcher. A successful body replaces allWins and calls applyWinFilter. Any other response
 * or an exception shows a toast, and every path ends with stopRefreshIfPending.
 */
package com.vellanix.ui

import com.vellanix.network.RetrofitClient
import com.vellanix.network.WinLossResponse
import com.vellanix.network.WinLossItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

// marketType is the ordinal of the selected filter; the win filters follow the three bid filters.
internal suspend fun WinningActivity.fetchWinHistory(mobile: String, date: String, marketType: Int) {
    val mainDispatcher = Dispatchers.Main

    try {
        val params = mutableMapOf(
            "mobile" to mobile,
            "date"   to date
        )
        // Ordinals 3 to 5 send the same market_type values that 0 to 2 send for bids; any other
        // value omits the key.
        when (marketType) {
            3 -> params["market_type"] = "market"
            4 -> params["market_type"] = "starline"
            5 -> params["market_type"] = "galidesawar"
        }

        val retrofitResponse = RetrofitClient.apiService.getWinLossHistory(params)

        withContext(mainDispatcher) {
            handleWinHistoryResponse(retrofitResponse)
        }
    } catch (e: Exception) {
        // This catches failures of both the request and the handler, since both sit inside the
        // try.
        withContext(mainDispatcher) {
            handleWinHistoryError()
        }
    }
}

// 🧠 Response handler for win/loss API
private fun WinningActivity.handleWinHistoryResponse(response: Response<WinLossResponse>) {
    val body = response.body()
    if (response.isSuccessful && body != null && body.success) {
        // Rows are rebuilt from scratch, and a null data or history gives an empty list; the
        // failure branches below leave allWins unchanged.
        allWins = body.data?.history?.map { buildWinRow(it) } ?: emptyList()
        applyWinFilter()
    } else if (response.isSuccessful) {
        showToast(body?.message ?: "Could not fetch win history")
    } else {
        val code = response.code()
        showToast(when (code) {
            429, 500, 502, 503, 504, 408 ->
                "Server busy. Please try again in a moment."
            else -> "Request failed ($code). Please try again."
        })
    }
    stopRefreshIfPending()
}

// 📊 Mapper for win/loss item
private fun WinningActivity.buildWinRow(item: WinLossItem): WinRow {
    val statusLowercase = (item.status ?: "").lowercase()

    // Order matters: "winloss" falls through to Lost, and "won" matches none of the checks, so the
    // raw status "Won" is shown as is; a null or blank status gives "—".
    val resultLabel = when {
        statusLowercase.contains("win") && !statusLowercase.contains("loss") -> "Won"
        statusLowercase.contains("loss") || statusLowercase.contains("lost") -> "Lost"
        statusLowercase.contains("pending") || statusLowercase.contains("place") -> "Bid Placed"
        else -> item.status?.takeIf { it.isNotBlank() } ?: "—"
    }

    // Hyphens are removed and the rest is parsed as a number, so "12-34-56" becomes 123456; a null
    // date or any other non-numeric text sorts as 0.
    val sortKey = try {
        (item.bidDate ?: "").replace("-", "").toLongOrNull() ?: 0L
    } catch (_: Exception) { 0L }

    // Null parts are dropped: both present gives "bidDate • declareAt", one gives just that value,
    // and none gives "—".
    val combinedDate = listOfNotNull(item.bidDate, item.declareAt)
        .joinToString(" • ")
        .ifBlank { "—" }

    return WinRow(
        gameName = item.game ?: "—",
        marketName = item.gameType ?: "",
        sessionName = item.session ?: "",
        amountText = item.amount ?: "0",
        winText = item.winningAmount ?: "0",
        resultStatus = resultLabel,
        dateText = combinedDate,
        sortKey = sortKey
    )
}

// ❌ Error handler for win/loss API
private fun WinningActivity.handleWinHistoryError() {
    showToast("Network error while fetching win history")
    stopRefreshIfPending()
}
