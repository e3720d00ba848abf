/*
 * Loads a UPI ID from the contact endpoint and stores it in the activity's upiId. The response
 * body is read and upiId is assigned on the main dispatcher, and only when the response succeeded
 * and carries data.
 */
package app.bidding

import android.util.Log
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.AddFundsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AddFundsActivity.fetchUpiId() {
        try {
            val response = RetrofitClient.getApiService().getContact(emptyMap())
            withContext(Dispatchers.Main) {
                val body = response.body()
                if (response.isSuccessful && body != null && body.success
                    && body.data != null
                ) {
                    val data = body.data!!
                    var upi = data.upiId
                    // A null or blank upiId falls back to manualUpi, and if that is also null or
                    // blank, upiId is set to an empty string rather than left as before.
                    if (upi == null || upi.isBlank()) upi = data.manualUpi
                    upiId = if (upi != null && !upi.isBlank()) upi else ""
                    Log.d("AddFunds", "UPI ID loaded: $upiId")
                }
            }
        } catch (e: Exception) {
            // On failure this is only logged, and upiId keeps its earlier value.
            Log.e("AddFunds", "Failed to fetch UPI: ${e.message}")
        }
}
