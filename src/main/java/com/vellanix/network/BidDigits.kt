/*
 * Holds the open and close digit and panna strings that Gson reads from one JSON object.
 */
package com.vellanix.network

import com.google.gson.annotations.SerializedName

data class BidDigits(
    @SerializedName("open_digit") val openDigit: String?,
    @SerializedName("close_digit") val closeDigit: String?,
    @SerializedName("open_panna") val openPanna: String?,
    @SerializedName("close_panna") val closePanna: String?
)
