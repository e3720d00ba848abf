/*
 * Loads the user's bid history for one date from the API and turns each returned bid into a
 * display row on the activity. fetchBidHistory builds the query map and runs the request in the
 * caller's coroutine context. It then switches to the main dispatcher so the handlers can change
 * activity state. A successful response replaces allBids with rows from buildBidView and calls
 * applyBidFilter, and every outcome, a thrown exception included, ends with stopRefreshIfPending.
 */
package com.vellanix.ui

import com.vellanix.R
import com.vellanix.network.BidHistoryResponse
import com.vellanix.network.BidItem
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

// marketType is the ordinal of the selected filter; the bid filters are the first three.
internal suspend fun WinningActivity.fetchBidHistory(mobile: String, date: String, marketType: Int) {
    val mainDispatcher = Dispatchers.Main

    try {
        val params = mutableMapOf(
            "mobile" to mobile,
            "date"   to date
        )
        // Only ordinals 0 to 2 add market_type; any other value sends just mobile and date.
        when (marketType) {
            0 -> params["market_type"] = "market"
            1 -> params["market_type"] = "starline"
            2 -> params["market_type"] = "galidesawar"
        }

        val retrofitResponse = RetrofitClient.apiService.getBidHistory(params)

        withContext(mainDispatcher) {
            handleBidHistoryResponse(retrofitResponse)
        }
    } catch (e: Exception) {
        // This also catches exceptions thrown by handleBidHistoryResponse itself, because the
        // main-thread handling sits inside the same try.
        withContext(mainDispatcher) {
            handleBidHistoryError()
        }
    }
}

private fun WinningActivity.handleBidHistoryResponse(response: Response<BidHistoryResponse>) {
    val body = response.body()
    // Only a 2xx response whose body reports success replaces allBids; the other branches show a
    // toast and leave the earlier rows in place.
    if (response.isSuccessful && body != null && body.success) {
        allBids = body.data?.bids?.map { buildBidView(it) } ?: emptyList()
        applyBidFilter()
    } else if (response.isSuccessful) {
        showToast(body?.message ?: "Could not fetch bid history")
    } else {
        val code = response.code()
        showToast(when (code) {
            // Timeouts, rate limits and the listed 5xx codes get a retry hint, while any other
            // code, such as 404 or 501, is shown in the text, for example "Request failed (404).
            // Please try again."
            429, 500, 502, 503, 504, 408 ->
                "Server busy. Please try again in a moment."
            else -> "Request failed ($code). Please try again."
        })
    }
    stopRefreshIfPending()
}

private fun WinningActivity.buildBidView(item: BidItem): BidView {
    val status = item.status ?: ""
    // Thousands separators are stripped before parsing, so "1,250.50" gives 1250.5, and a null or
    // unparsable amount becomes 0.0.
    val winningAmt = item.winningAmount?.replace(",", "")?.toDoubleOrNull() ?: 0.0

    // Statuses are lowercased first so "Loss", "WIN", etc. are matched too.
    val isWin = status.lowercase().contains("win") || winningAmt > 0.0
    val isLoss = status.lowercase().contains("loss") ||
            status.lowercase().contains("lost") ||
            status.lowercase().contains("lose")

    // Win is checked before loss, so a status containing "loss" still shows Won when the winning
    // amount is above zero.
    val pillLabel = when {
        isWin -> "Won"
        isLoss -> "Lost"
        else -> "Bid Placed"
    }
    val pillColor = when {
        isWin -> 0xFF16A34A.toInt()     // green
        isLoss -> 0xFFDC2626.toInt()    // red
        else -> 0xFF6B7280.toInt()      // grey
    }
    val pillBg = when {
        isWin -> R.drawable.pill_green
        isLoss -> R.drawable.pill_red
        else -> R.drawable.pill_grey
    }

    // Build digits display; missing fields count as empty
    val digitsText = buildString {
        // With openPanna blank, closePanna "345", openDigit "2" and closeDigit "7", the text is
        // "Panna: 345 • Digits: 2 / 7"; a null digits object leaves the builder empty, which
        // ifBlank turns into "Digits: -".
        val d = item.digits
        if (d != null) {
            // Falls back to the close panna when the open panna is missing or blank.
            val openD = d.openDigit ?: ""
            val closeD = d.closeDigit ?: ""
            val myOpenPanna = d.openPanna?.takeIf { it.isNotBlank() } ?: d.closePanna ?: ""

            // Panna bid
            if (!myOpenPanna.isNullOrBlank()) {
                append("Panna: $myOpenPanna")
            }

            // Digit bid
            if (!openD.isNullOrBlank() || !closeD.isNullOrBlank()) {
                // The separator is added only when the panna part was written first.
                if (isNotEmpty()) append(" • ")
                append("Digits: ")
                if (!openD.isNullOrBlank()) append(openD)
                if (!closeD.isNullOrBlank()) {
                    // The slash appears only when both digits are present; with just a close digit
                    // the text reads "Digits: 7".
                    if (!openD.isNullOrBlank()) append(" / ")
                    append(closeD)
                }
            }
        }
    }.ifBlank { "Digits: -" }

    // Every missing field gets a placeholder, so the row holds no nulls and timestamp defaults to
    // 0.
    return BidView(
        gameName = item.game ?: "Unknown Game",
        marketName = item.gameType ?: "Game",
        sessionName = item.session ?: "",
        digitsText = digitsText,
        nbtText = item.amount ?: "0",
        winningAmountValue = winningAmt,
        statusPillLabel = pillLabel,
        statusPillTextColor = pillColor,
        statusPillBgRes = pillBg,
        bidDate = item.date ?: "",
        bidTime = item.time ?: "",
        timestamp = item.timestamp ?: 0L
    )
}

private fun WinningActivity.handleBidHistoryError() {
    // Reached for any exception from the request or its handling, and allBids keeps its previous
    // rows.
    showToast("Network error while fetching bid history")
    stopRefreshIfPending()
}
