package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * Every field may be null; undeclared numbers may also be "-" or "---".
 */
data class ResultItem(
    @SerializedName("game_name") val gameName: String?,
    @SerializedName("open_panna") val openPanna: String?,
    @SerializedName("open_digit") val openDigit: String?,
    @SerializedName("close_digit") val closeDigit: String?,
    @SerializedName("close_panna") val closePanna: String?
)
