package actions

import android.util.Log
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.AddFundsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Loads the support WhatsApp number that the screen's WhatsApp button and Support item open. */
class AddFundsSyncTask(
    private val activity: AddFundsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = RetrofitClient.apiService.getContact(emptyMap())
            // The body is used only when the HTTP call succeeded and its success flag is true;
            // otherwise whatsapp is null.
            val whatsapp = response.body()?.takeIf { response.isSuccessful && it.success }?.data?.whatsapp
            // On failure supportPhone stays blank and the button only shows a toast.
            if (!whatsapp.isNullOrBlank()) withContext(Dispatchers.Main) { activity.supportPhone = whatsapp }
        } catch (e: Exception) {
            // Errors are only logged, so any number set by an earlier run stays in supportPhone.
            Log.e("AddFunds", "Failed to fetch support contact: ${e.message}")
        }
    }
}
