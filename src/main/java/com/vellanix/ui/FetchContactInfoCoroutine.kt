/*
 * Fetches contact details and, when the reply succeeds with success true, stores its whatsapp and
 * telegram values on the main thread. Failed replies and exceptions both retry through
 * loadContactInfo while attempt is below maxAttempts, then stop without notice.
 */
package com.vellanix.ui

import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun HomeActivity.fetchContactInfoCoroutine(attempt: Int, maxAttempts: Int) {
    try {
        val response = RetrofitClient.apiService.getContact(emptyMap())
        if (response.isSuccessful && response.body()?.success == true) {
            withContext(Dispatchers.Main) {
                // Null data leaves both fields as they were and does not retry.
                response.body()?.data?.let { data ->
                    whatsappNumber = data.whatsapp ?: ""
                    telegramLink = data.telegram ?: ""
                }
            }
        } else {
            // Below maxAttempts, waits 1.5 s, then calls loadContactInfo(attempt + 1) on Main.
            if (attempt < maxAttempts) {
                kotlinx.coroutines.delay(1500L)
                withContext(Dispatchers.Main) {
                    loadContactInfo(attempt + 1)
                }
            }
        }
    } catch (e: Exception) {
        // Same retry path as a failed reply.
        if (attempt < maxAttempts) {
            kotlinx.coroutines.delay(1500L)
            withContext(Dispatchers.Main) {
                loadContactInfo(attempt + 1)
            }
        }
    }
}
