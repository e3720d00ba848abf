package actions

import app.bidding.createDeposit
import app.dialogs.PrefManager
import com.vellanix.ui.AddFundsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Records the result of the UPI payment started by StartPaymentCoroutine as a deposit (status
 * success, pending or cancelled) and tells the user the outcome.
 */
class DepositResultTask(
    private val activity: AddFundsActivity,
    private val result: String,
    private val txnId: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val mobile = PrefManager(activity).getMobile()
        // Without a payment in flight there is nothing to record.
        val amount = activity.paymentAmount
        // A missing mobile also drops the result, and the user sees no message.
        if (mobile == null || amount.isNullOrBlank()) return
        // Cleared before the network call, so a second result for the same payment finds no amount
        // and returns at the check above.
        activity.paymentAmount = null
        // The payment reference sent to the UPI app goes as utr, the app's own transaction id as txn_id.
        val recorded = activity.createDeposit(mobile, amount, activity.lastTxnId, result, txnId)
        activity.showToast(
            when {
                // A failed record takes this message whatever the result was, including a success.
                !recorded -> "Could not record the deposit. Please contact support."
                result == "success" -> "Payment of ₹$amount received. It will be credited after verification."
                result == "pending" -> "Payment of ₹$amount is pending. It will be credited once confirmed."
                else -> "Payment cancelled"
            }
        )
    }
}
