package actions

import app.bidding.fetchUpiId
import com.vellanix.ui.AddFundsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Loads the UPI id that payments are made to (see fetchUpiId). */
class AddFundsLoadTask(
    private val activity: AddFundsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is unused; fetchUpiId runs in whatever coroutine context launched this
     * task.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        activity.fetchUpiId()
    }
}
