package app.bidding

import android.content.Intent
import android.net.Uri
import com.vellanix.ui.AddFundsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Starts the UPI payment of the amount in the chosen UPI app (request code 1001). The result comes
 * back in AddFundsActivity.onActivityResult, which records it through DepositResultTask.
 */
class StartPaymentCoroutine(
    private val activity: AddFundsActivity,
    private val amount: Int,
    private val amountText: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val limits = activity.settingsManager
        if (amount < limits.minDeposit()) {
            activity.showToast("Minimum deposit is ₹${limits.minDeposit()}")
            return
        }
        if (amount > limits.maxDeposit()) {
            activity.showToast("Maximum deposit is ₹${limits.maxDeposit()}")
            return
        }
        // The payee UPI id is loaded again if the first load failed.
        if (activity.upiId.isBlank()) activity.fetchUpiId()
        val upiId = activity.upiId
        if (upiId.isBlank()) {
            activity.showToast("Payment is not available right now. Please try again later.")
            return
        }
        val txnRef = "TXN" + System.currentTimeMillis()
        val uri = Uri.Builder().scheme("upi").authority("pay")
            .appendQueryParameter("pa", upiId)
            .appendQueryParameter("pn", activity.merchantName)
            .appendQueryParameter("tr", txnRef)
            .appendQueryParameter("tn", "Add funds")
            .appendQueryParameter("am", amountText)
            .appendQueryParameter("cu", "INR")
            .build()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The UPI app the user picked ("phonepe", "paytm" or "gpay").
        val appName = activity.selectedUpiApp
        val pkg = activity.findUpiAppPackage(intent, appName)
        if (pkg == null) {
            activity.showToast("$appName is not installed on this device")
            return
        }
        intent.setPackage(pkg)
        // The reference and amount stay until the result arrives: lastTxnId is sent as utr and
        // paymentAmount holds the amount of the payment in flight.
        activity.lastTxnId = txnRef
        activity.paymentAmount = amountText
        activity.startActivityForResult(intent, 1001)
    }
}
