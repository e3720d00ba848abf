/*
 * Gson-mapped contact and payment details. Every field is nullable, so a key missing from the JSON
 * leaves that field null.
 */
package com.vellanix.network

import com.google.gson.annotations.SerializedName

data class ContactData(
    @SerializedName("phone") val phone: String?,
    @SerializedName("whatsapp") val whatsapp: String?,
    @SerializedName("telegram") val telegram: String?,
    @SerializedName("notification") val notification: String?,
    @SerializedName("upi_id") val upiId: String?,
    @SerializedName("manual_upi") val manualUpi: String?,
    @SerializedName("notice_board") val noticeBoard: String?
)
