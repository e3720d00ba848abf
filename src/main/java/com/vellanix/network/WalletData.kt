package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * The balance is a decimal string such as "1250.50" and may be null.
 */
data class WalletData(
    @SerializedName("balance") val balance: String?
)
