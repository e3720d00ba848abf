package actions

import com.vellanix.ui.AddFundsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Loads the settings behind the add-funds screen (the deposit limits StartPaymentCoroutine checks),
 * from the cache while it is fresh, otherwise from the server.
 */
class AddFundsSetupTask(
    private val activity: AddFundsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is unused, and there is no try/catch, so any exception from load()
     * reaches whoever launched this task.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        activity.settingsManager.load()
    }
}
