/*
 * Posts the entered bank details to the server, then handles the result on the main thread.
 * Whatever the outcome, the loading indicator is hidden and the save button is re-enabled. The
 * screen closes only when the HTTP call succeeds and the body reports success. The class at the
 * end wraps the call as a suspend function type, so a screen can pass it as a coroutine block. Its
 * invoke ignores the scope and forwards the stored fields.
 */
package app.bidding

import com.vellanix.network.RetrofitClient
import com.vellanix.ui.BankDetailsActivity
import com.vellanix.utils.errorMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Sends the entered bank details to the server and closes the screen on success.
 */
suspend fun saveBankDetails(
    mobile: String,
    accountHolder: String,
    accountNumber: String,
    ifsc: String,
    bankName: String,
    branch: String,
    view: BankDetailsActivity,
) {
    try {
        // The phonepe, gpay and paytm fields are always sent as empty strings.
        val body = mapOf(
            "mobile" to mobile,
            "account_holder" to accountHolder,
            "account_number" to accountNumber,
            "ifsc" to ifsc,
            "bank_name" to bankName,
            "branch" to branch,
            "phonepe" to "",
            "gpay" to "",
            "paytm" to ""
        )
        val response = RetrofitClient.apiService.saveBankDetails(body)
        withContext(Dispatchers.Main) {
            view.setLoadingVisible(false)
            // This runs before the result is checked, so a failed save leaves the form editable
            // for a retry.
            view.btnSave.isEnabled = true
            // A 200 response whose body has success set to false or missing counts as a failure.
            if (response.isSuccessful && response.body()?.success == true) {
                view.showToast("Bank details saved successfully")
                view.finish()
            } else {
                // This falls back to the fixed text when the body is null, as with an HTTP error,
                // or when it has no message.
                val msg = response.body()?.message ?: "Failed to save bank details"
                view.showToast(msg)
            }
        }
    } catch (e: Exception) {
        // This also catches exceptions thrown while the main-thread block above is running.
        withContext(Dispatchers.Main) {
            view.setLoadingVisible(false)
            view.btnSave.isEnabled = true
            view.showToast(e.errorMessage(false))
        }
    }
}

/** The launch block the screen starts (the continuation argument is unused). */
class SaveBankDetails(
    private val mobile: String, private val accountHolder: String, private val accountNumber: String,
    private val ifsc: String, private val bankName: String, private val branch: String, private val view: BankDetailsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = saveBankDetails(mobile, accountHolder, accountNumber, ifsc, bankName, branch, view)
}
