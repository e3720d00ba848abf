/*
 * Posts a deposit record to the API and returns true only if the response is successful and its
 * body reports success; any exception gives false.
 */
package app.bidding

import com.vellanix.network.RetrofitClient
import com.vellanix.ui.AddFundsActivity

suspend fun AddFundsActivity.createDeposit(
    mob: String,
    amt: String,
    utr: String,
    status: String,
    txnId: String
): Boolean {
    val resp = try {
        val params = mutableMapOf<String, Any>(
            "mobile" to mob,
            "amount" to amt,
            "utr" to utr,
            "status" to status
        )
        // A blank txnId leaves txn_id out of the request entirely.
        if (!txnId.isBlank()) params["txn_id"] = txnId
        RetrofitClient.apiService.createDeposit(params)
    } catch (e: Exception) {
        return false
    }
    return try {
        resp.isSuccessful && resp.body()?.success ?: false
    } catch (e: Exception) {
        false
    }
}
