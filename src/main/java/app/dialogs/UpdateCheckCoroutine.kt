package app.dialogs

import android.util.Log
import androidx.core.content.pm.PackageInfoCompat
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The splash's update check, run as a launch block: asks the backend for the current app version
 * and offers the update when this app's version code is lower. onResult gets (update offered,
 * update forced); a failed check counts as no update. The completion argument is not used: the
 * launch supplies the continuation.
 */
class UpdateCheckCoroutine(
    private val controller: DownloadController,
    private val onResult: (Boolean, Boolean) -> Any?,
    @Suppress("unused") private val completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val latest = try {
            val response = RetrofitClient.apiService.getAppVersion(emptyMap())
            val body = response.body()
            // A non-2xx reply, a missing body or success false all give null, which the caller
            // sees as no update offered.
            if (response.isSuccessful && body != null && body.success) body.data else null
        } catch (e: Exception) {
            Log.e("UpdateCheck", "Version check failed: ${e.message}")
            null
        }
        val context = controller.context
        val ownVersion = PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
        // Equal or higher own version offers nothing; the server's Int is widened to compare with
        // the long version code.
        val offered = latest != null && ownVersion < latest.versionCode
        // offerUpdate and onResult run on the main thread; the network call and package lookup run
        // in the caller's context.
        withContext(Dispatchers.Main) {
            if (latest != null && offered) controller.offerUpdate(latest)
            // Forced is only reported when an update is also offered.
            onResult(offered, offered && latest?.forceUpdate == true)
        }
    }
}
