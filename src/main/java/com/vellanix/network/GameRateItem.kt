package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * name, bet and win are non-null, so the server must send them on every item; type defaults to
 * an empty string.
 */
data class GameRateItem(
    @SerializedName("name") val name: String,
    @SerializedName("bet") val bet: String,
    @SerializedName("win") val win: String,
    @SerializedName("type") val type: String = ""
)
