/*
 * Fetches a contact phone number from the server and opens the phone dialer with it, doing nothing
 * when no usable number is obtained. dialContact first makes the network call in the caller's
 * context and turns every failure into null: an HTTP error, a success flag that isn't true,
 * missing data or a thrown exception. It then switches to Main to clean the number and start the
 * dial intent. DialContactCoroutine exposes the same work as a suspend function object.
 */
package app.dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

suspend fun dialContact(context: Context) {
    // جلب رقم التواصل من الخادم، أي خطأ يعطي null
    val result = try {
        val response = RetrofitClient.getApiService().getContact(emptyMap())
        if (response.isSuccessful) {
            val contactResponse = response.body()
            if (contactResponse?.success == true) {
                contactResponse.data?.phone
            } else {
                null
            }
        } else {
            null
        }
    } catch (e: Exception) {
        null
    }
    
    // الانتقال إلى Main لتشغيل Intent
    withContext(Dispatchers.Main) {
        // Keeps only digits and '+', so "+1 (555) 123-4567" becomes "+15551234567"; a number made
        // only of other characters ends up blank and nothing is dialed.
        val cleanNumber = result?.let { phoneNumber ->
            java.util.regex.Pattern.compile("[^0-9+]")
                .matcher(phoneNumber)
                .replaceAll("")
        }
        
        if (!cleanNumber.isNullOrBlank()) {
            try {
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$cleanNumber")).apply {
                    // Starting an activity from a context that is not an Activity requires this
                    // flag.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is involved; launch errors are swallowed.
                context.startActivity(callIntent)
            } catch (_: Exception) {
                // فشل في الاتصال
            }
        }
    }
}

/** [dialContact] as a coroutine block, as GenericClickListener launches it; the second argument is unused. */
class DialContactCoroutine(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = dialContact(context)
}
