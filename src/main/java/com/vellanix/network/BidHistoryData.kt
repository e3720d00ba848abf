/*
 * Gson model for one page of bid history: a total count, the page number and the bid list.
 */
package com.vellanix.network

import com.google.gson.annotations.SerializedName

data class BidHistoryData(
    @SerializedName("total_bids") val totalBids: Int?,
    @SerializedName("current_page") val currentPage: Int?,
    @SerializedName("bids") val bids: List<BidItem>?
)
