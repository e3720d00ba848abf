/*
 * Refreshes the stored settings from the server on the IO dispatcher and returns whether they were
 * saved. The response must be 2xx, its body must have success set, and data must be non-null
 * before saveSettings runs. Every other outcome returns false without saving, including a thrown
 * exception and null data, which is not logged.
 */
package app.dialogs

import android.util.Log
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetch settings from server and save locally.
 */
suspend fun SettingsManager.fetchSettings(): Boolean = withContext(Dispatchers.IO) {
    try {
        Log.d("SettingsManager", "Fetching fresh settings from API...")

        val response = RetrofitClient.apiService.getSettings(emptyMap())
        if (response.isSuccessful) {
            val result = response.body()
            if (result != null && result.success) {
                val data = result.data
                if (data != null) {
                    saveSettings(data)

                    // Logs values read back through the accessors after saving, not the raw
                    // payload.
                    Log.d("SettingsManager", "Settings saved: minBid=${minBid()}, maxBid=${maxBid()}, minWithdraw=${minWithdraw()}")
                    true
                } else {
                    false
                }
            } else {
                Log.e("SettingsManager", "API failed: ${response.raw().message}")
                false
            }
        } else {
            Log.e("SettingsManager", "API failed: ${response.raw().message}")
            false
        }
    } catch (e: Exception) {
        Log.e("SettingsManager", "Error fetching settings: ${e.message}")
        false
    }
}
