package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable; amount is a string, date is yyyy-MM-dd and time HH:mm[:ss].
 */
data class Transaction(
    @SerializedName("type") val type: String?,
    @SerializedName("mode") val mode: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("amount") val amount: String?,
    @SerializedName("remark") val remark: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("time") val time: String?
)
