package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable string; bidDate is yyyy-MM-dd.
 */
data class WinLossItem(
    @SerializedName("game") val game: String?,
    @SerializedName("game_type") val gameType: String?,
    @SerializedName("session") val session: String?,
    @SerializedName("amount") val amount: String?,
    @SerializedName("winning_amount") val winningAmount: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("bid_date") val bidDate: String?,
    @SerializedName("declare_at") val declareAt: String?
)
