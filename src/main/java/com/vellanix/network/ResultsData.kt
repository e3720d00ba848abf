package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * The results list may be null.
 */
data class ResultsData(
    @SerializedName("results") val results: List<ResultItem>?
)
