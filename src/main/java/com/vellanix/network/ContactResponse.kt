/*
 * Gson-mapped reply that pairs a success flag and an optional message with optional ContactData.
 */
package com.vellanix.network

import com.google.gson.annotations.SerializedName

data class ContactResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: ContactData?
)
