package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * Today's declared numbers of a game; every field may be null, "-" or "---".
 */
data class GameResult(
    @SerializedName("open_panna") val openPanna: String?,
    @SerializedName("open_digit") val openDigit: String?,
    @SerializedName("close_digit") val closeDigit: String?,
    @SerializedName("close_panna") val closePanna: String?
)
