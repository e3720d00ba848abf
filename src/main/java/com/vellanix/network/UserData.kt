package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * userId, name and mobile are non-null; balance may be null.
 */
data class UserData(
    @SerializedName("user_id") val userId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("mobile") val mobile: String,
    @SerializedName("balance") val balance: String?
)
