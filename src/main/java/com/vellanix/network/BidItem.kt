/*
 * Gson model of one placed bid, with its chosen digits, the draw result, amounts and timing.
 */
package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * digits and result share the BidDigits shape; amount and winningAmount arrive as strings, so any
 * arithmetic needs parsing first.
 */
data class BidItem(
    @SerializedName("id") val id: Int,
    @SerializedName("game") val game: String?,
    @SerializedName("game_type") val gameType: String?,
    @SerializedName("session") val session: String?,
    @SerializedName("digits") val digits: BidDigits?,
    @SerializedName("result") val result: BidDigits?,
    @SerializedName("amount") val amount: String?,
    @SerializedName("winning_amount") val winningAmount: String?,
    @SerializedName("is_winner") val isWinner: Boolean,
    @SerializedName("status") val status: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("time") val time: String?,
    @SerializedName("timestamp") val timestamp: Long?
)
