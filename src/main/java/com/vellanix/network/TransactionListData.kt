package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * The items list may be null.
 */
data class TransactionListData(
    @SerializedName("items") val items: List<Transaction>?
)
