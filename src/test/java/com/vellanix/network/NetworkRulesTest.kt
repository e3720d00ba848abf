/*
 * Runs a local JDK HttpServer that records each request body, and calls it through OkHttp with
 * RetryInterceptor(3, 1) and a 200 ms read timeout. Because a body is recorded before the handler
 * sleeps, received counts every attempt that reached the server, even one the client stopped
 * waiting for.
 */
package com.vellanix.network

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.IOException
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The network layer's rules under the app's interceptor and converter: what is sent again, what goes out, what a market reads as. */
class NetworkRulesTest {
    /** Each request body the server received; it acts on a request, then answers after [answerAfterMs]. */
    private val received = Collections.synchronizedList(ArrayList<ByteArray>())
    @Volatile private var answerAfterMs = 0L
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            received += exchange.requestBody.readBytes()
            Thread.sleep(answerAfterMs)
            // Length 2 is the byte count of the {} body written next.
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        // A pool thread per exchange lets a second attempt be recorded while the first one still
        // sleeps.
        executor = Executors.newCachedThreadPool()
        start()
    }
    private val client = OkHttpClient.Builder().addInterceptor(RetryInterceptor(3, 1)).readTimeout(200, TimeUnit.MILLISECONDS).build()

    @After fun stop() = server.stop(0)

    private fun post(endpoint: String, body: RequestBody) =
        client.newCall(Request.Builder().url("http://127.0.0.1:${server.address.port}/$endpoint").post(body).build()).execute().close()

    @Test
    fun aWithdrawalWhoseAnswerTimesOutIsNotSentAgain() {
        // 600 ms is past the 200 ms read timeout, so the call fails; one received body means the
        // interceptor sent no second attempt.
        answerAfterMs = 600
        assertThrows(IOException::class.java) { post("withdraw_request.php", """{"amount":"500"}""".toRequestBody("application/json".toMediaType())) }
        assertEquals(1, received.size)
    }

    @Test
    fun anUploadGoesOutByteForByte() {
        val photo = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0x00, 0xE9.toByte(), 0x7F)
        post("upload_proof.php", photo.toRequestBody("image/jpeg".toMediaType()))
        // single() also fails if the body arrived twice or not at all.
        assertArrayEquals(photo, received.single())
    }

    @Test
    fun aMarketWithoutItsStatusKeysIsOpen() {
        val game = Gson().fromJson("""{"id":7,"game_name":"Noon","open_time":"12:00 PM","close_time":"01:00 PM"}""", Game::class.java)
        assertFalse(game.isMarketHoliday)
        assertFalse(game.isMarketDisabledByAdmin)
    }
}
