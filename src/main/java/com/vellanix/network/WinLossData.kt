package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * The history list may be null.
 */
data class WinLossData(
    @SerializedName("history") val history: List<WinLossItem>?
)
