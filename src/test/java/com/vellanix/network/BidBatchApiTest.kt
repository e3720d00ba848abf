package com.vellanix.network

import com.vellanix.TestBackend
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import retrofit2.Response

/** What no screen test reaches: the empty batch and the HTTP errors. The placed and refused batches are in ui.GamePlayBidsTest. */
class BidBatchApiTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.stub }
    }

    @Test
    fun emptyBatchFailsWithoutARequest() = runBlocking {
        // An unknown mobile and market: a request would be refused with another message.
        val result = BidBatchApi.submitBatch("0000000000", "No Such Market", emptyList())
        assertEquals(BidBatchApi.Result(false, "Please add at least one bid"), result)
    }

    @Test
    fun serverErrorMapsToTheBusyMessage() {
        // A 503 gets the Bid History hint because the batch may have gone through. A 429 gets a
        // plain retry message.
        val answer = Response.error<Any>(503, "oops".toResponseBody(null))
        assertEquals("Server busy. Please check Bid History — if missing, try again.", BidBatchApi.parse(answer).message)
        assertEquals("Server busy. Please try again in a moment.", BidBatchApi.parse(Response.error<Any>(429, "".toResponseBody(null))).message)
    }
}
