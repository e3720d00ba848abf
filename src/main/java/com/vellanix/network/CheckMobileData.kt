/*
 * Gson model of a mobile-number lookup: whether it exists, plus an optional status and name.
 */
package com.vellanix.network

import com.google.gson.annotations.SerializedName

data class CheckMobileData(
    @SerializedName("exists") val exists: Boolean,
    @SerializedName("status") val status: String?,
    @SerializedName("name") val name: String?
)
