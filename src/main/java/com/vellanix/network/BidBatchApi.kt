package com.vellanix.network

import com.vellanix.utils.ErrorMessages

import retrofit2.Response

import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException

object BidBatchApi {

    suspend fun post(
        mobile: String,
        gameName: String,
        bids: List<Map<String, Any?>>
    ): Response<Any> = RetrofitClient.apiService.placeBidBatch(
        mapOf(
            "mobile" to mobile,
            "game_name" to gameName,
            // A new random id for every request
            "client_request_id" to UUID.randomUUID().toString(),
            "bids" to bids,
        )
    )

    fun parse(
        response: Response<Any>,
        defaultOk: String = "Bids placed successfully"
    ): Result = when {
        // When response.isSuccessful is false, the message depends on response.code(); 5xx codes
        // suggest checking Bid History before retrying.
        !response.isSuccessful -> {
            val code = response.code()
            val message = when (code) {
                408, 429 -> "Server busy. Please try again in a moment."
                500, 502, 503, 504 -> "Server busy. Please check Bid History — if missing, try again."
                else -> "Request failed ($code). Please try again."
            }
            Result(false, message)
        }
        // Any body that is not a map counts as success with defaultOk.
        response.body() is Map<*, *> -> {
            @Suppress("UNCHECKED_CAST")
            val body = response.body() as Map<String, Any>
            // A missing or non-Boolean "success" counts as failure, and a missing message is
            // chosen from that flag.
            val success = body["success"] as? Boolean ?: false
            val message =
                body["message"] as? String
                    ?: if (!success) "Failed to place bid" else defaultOk
            Result(success, message)
        }
        else -> Result(true, defaultOk)
    }

    fun parseResult(response: Response<Any>): Pair<Boolean, String> {
        val result = parse(response)
        return Pair(result.success, result.message)
    }

    /**
     * Posts the bids and maps the response, or any exception, to a [Result].
     */
    suspend fun submitBatch(
        mobile: String,
        gameName: String,
        bids: List<Map<String, Any?>>
    ): Result {
        // An empty list fails at once, without a network call.
        if (bids.isEmpty()) {
            return Result(false, "Please add at least one bid")
        }
        return try {
            parse(post(mobile, gameName, bids), "Bids placed successfully")
        } catch (e: Exception) {
            // A cancelled caller stays cancelled; any other exception from the request becomes a
            // failed Result instead of propagating.
            if (e is CancellationException) throw e
            Result(false, ErrorMessages.errorMessage(e, isBid = true))
        }
    }

    data class Result(val success: Boolean, val message: String)
}
