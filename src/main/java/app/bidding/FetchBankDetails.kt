package app.bidding

import com.vellanix.network.RetrofitClient
import com.vellanix.ui.BankDetailsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Loads the saved bank details for the given mobile number and fills them into the form of [view].
 */
suspend fun fetchBankDetails(
    mobile: String,
    view: BankDetailsActivity,
) {
    try {
        val body = mapOf("mobile" to mobile, "action" to "get")
        // Runs on the caller's dispatcher; only the UI updates below are switched to the main
        // thread.
        val response = RetrofitClient.apiService.getBankDetails(body)
        withContext(Dispatchers.Main) {
            view.setLoadingVisible(false)
            // A failed request or success=false leaves the fields as they were and shows no
            // message.
            if (response.isSuccessful && response.body()?.success == true) {
                response.body()?.data?.let { data ->
                    view.etHolder.setText(data.accountHolder ?: "")
                    view.etAccount.setText(data.accountNumber ?: "")
                    view.etIfsc.setText(data.ifsc ?: "")
                    view.etBank.setText(data.bankName ?: "")
                    view.etBranch.setText(data.branch ?: "")
                }
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            // Errors only hide the loading indicator.
            view.setLoadingVisible(false)
            // no toast
        }
    }
}

/** The launch block the screen starts (the continuation argument is unused). */
class FetchBankDetails(
    private val mobile: String, private val view: BankDetailsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fetchBankDetails(mobile, view)
}
