package com.vellanix.ui

/** One row of the My Bids win list, as fetchWinHistory builds it from a WinLossItem. */
data class WinRow(
    val gameName: String,
    val marketName: String,
    val sessionName: String,
    val amountText: String,
    val winText: String,
    val resultStatus: String,
    val dateText: String,
    val sortKey: Long
)
