package com.vellanix.ui

/** One row of the My Bids bid list, as fetchBidHistory builds it from a BidItem. */
data class BidView(
    val gameName: String,
    val marketName: String,
    val sessionName: String,
    val digitsText: String,
    val nbtText: String,
    val winningAmountValue: Double,
    val statusPillLabel: String,
    val statusPillTextColor: Int,
    val statusPillBgRes: Int,
    val bidDate: String,
    val bidTime: String,
    val timestamp: Long
)
