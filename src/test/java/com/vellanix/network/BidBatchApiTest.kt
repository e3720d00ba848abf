package com.vellanix.network

import com.vellanix.TestBackend
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import retrofit2.Response

class BidBatchApiTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.stub }
    }

    private val api get() = RetrofitClient.apiService

    private fun signUp(): String = runBlocking {
        val mobile = TestBackend.newMobile()
        val reply = api.register(mapOf("name" to "Tester", "mobile" to mobile, "password" to "1234", "firebase_token" to "")).body()!!
        assertTrue(reply.message, reply.success)
        mobile
    }

    private fun balance(mobile: String): Double = runBlocking {
        api.getWalletBalance(body = mapOf("mobile" to mobile)).body()!!.data!!.balance!!.toDouble()
    }

    private fun digitBid(digit: String, amount: Double) =
        mapOf("game_type" to "1", "amount" to amount, "session" to "open", "open_digit" to digit)

    @Test
    fun placedBatchDebitsTheBalanceAndShowsInBidHistory() = runBlocking {
        val mobile = signUp()
        val before = balance(mobile)
        val result = BidBatchApi.submitBatch(mobile, "Royal Evening", listOf(digitBid("3", 10.0), digitBid("7", 20.0)))
        assertTrue(result.message, result.success)
        assertEquals(before - 30.0, balance(mobile), 0.001)
        val history = api.getBidHistory(mapOf("mobile" to mobile, "date" to TestBackend.today.toString(), "market_type" to "market")).body()!!
        assertEquals(listOf("3", "7"), history.data!!.bids!!.map { it.digits!!.openDigit!! }.sorted())
        assertTrue(history.data!!.bids!!.all { it.game == "Royal Evening" })
    }

    @Test
    fun batchOverTheBalanceIsRefusedWithTheMessageTheAppParses() = runBlocking {
        val mobile = signUp()
        val before = balance(mobile)
        val result = BidBatchApi.submitBatch(mobile, "Royal Evening", listOf(digitBid("5", before + 10)))
        assertFalse(result.success)
        assertTrue(result.message, Regex("Insufficient balance\\. Current balance: ₹[0-9.,]+").matches(result.message))
        assertEquals(before, balance(mobile), 0.001)
    }

    @Test
    fun emptyBatchFailsWithoutARequest() = runBlocking {
        // An unknown mobile and market: a request would be refused with another message.
        val result = BidBatchApi.submitBatch("0000000000", "No Such Market", emptyList())
        assertEquals(BidBatchApi.Result(false, "Please add at least one bid"), result)
    }

    @Test
    fun serverErrorMapsToTheBusyMessage() {
        val answer = Response.error<Any>(503, "oops".toResponseBody(null))
        assertEquals("Server busy. Please check Bid History — if missing, try again.", BidBatchApi.parse(answer).message)
        assertEquals("Server busy. Please try again in a moment.", BidBatchApi.parse(Response.error<Any>(429, "".toResponseBody(null))).message)
    }
}
