package com.vellanix.utils

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns an exception from a network call into a short message for the user.
 */
object ErrorMessages {

    private const val BID_HINT = " Please check Bid History before retrying — the bid may have gone through."

    /**
     * [isBid] adds a Bid History hint to the timeout and IO messages, since the bid may have
     * reached the server.
     */
    @JvmStatic
    fun errorMessage(e: Throwable, isBid: Boolean): String = when {
        // UnknownHostException and ConnectException are both IOExceptions, so they must come
        // before the IOException case or they get its message.
        e is UnknownHostException -> "No internet connection. Please check your network and try again."
        e is ConnectException -> "Server not reachable. Please try again later."
        e is SocketTimeoutException ->
            if (isBid) "Request timed out.$BID_HINT" else "Request timed out. Please try again."
        // This check comes before IOException because MalformedJsonException is an IOException. In
        // the other order, bad JSON would read as a network error.
        isParseError(e) -> "Unexpected response from server. Please try again."
        e is IOException ->
            if (isBid) "Network error.$BID_HINT" else "Network error. Please check your connection and try again."
        else -> e.message ?: "Something went wrong. Please try again."
    }

    /**
     * Only an IllegalStateException thrown from a Gson frame counts as a parse error, so the app's
     * own IllegalStateExceptions keep their messages.
     */
    private fun isParseError(e: Throwable): Boolean =
        e is JsonParseException || e is MalformedJsonException ||
            (e is IllegalStateException && e.stackTrace.firstOrNull()?.className?.startsWith("com.google.gson") == true)
}

fun Throwable.errorMessage(isBid: Boolean): String = ErrorMessages.errorMessage(this, isBid)
