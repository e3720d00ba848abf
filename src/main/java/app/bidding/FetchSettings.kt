/*
 * Fetches app settings and, on the main thread, stores the share link in the activity's
 * downloadUrl. An unsuccessful response, a missing body or an exception leaves downloadUrl
 * unchanged.
 */
package app.bidding

import com.vellanix.network.RetrofitClient
import com.vellanix.ui.BasePageActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchSettings(private val activity: BasePageActivity) {

    suspend fun execute() {
        try {
            val response = RetrofitClient.apiService.getSettings(emptyMap())
            withContext(Dispatchers.Main) {
                val body = response.body()
                if (response.isSuccessful && body?.success == true) {
                    val data = body.data
                    if (data != null) {
                        val shareLink = data.shareLink
                        // A null share link overwrites any earlier value with an empty string
                        // instead of keeping it.
                        activity.downloadUrl = shareLink ?: ""
                    }
                }
            }
        } catch (_: Exception) {
        }
    }
}
