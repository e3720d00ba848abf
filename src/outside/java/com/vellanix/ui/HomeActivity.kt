package com.vellanix.ui

import com.vellanix.network.RetrofitClient
import com.vellanix.network.SettingsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeActivity {
    private fun applyShareLink(s: SettingsData) {
        // A null link is stored as an empty string.
        withdrawStatus = s.shareLink ?: ""
    }
    /**
     * page only counts attempts and is never sent; failures retry after 1.5 s until page reaches
     * maxPages, then onDone runs.
     */
    private suspend fun fetchResults(page: Int, maxPages: Int, onDone: (() -> Unit)?) {
        try {
            val response = RetrofitClient.apiService.getResults(mapOf("limit" to "200"))
            // A null body fails this check, so the !! below cannot throw.
            if (response.isSuccessful && response.body()?.success == true) {
                withContext(Dispatchers.Main) { storeResults(response.body()!!, onDone) }
            } else if (page < maxPages) { kotlinx.coroutines.delay(1500); withContext(Dispatchers.Main) { loadResults(page + 1, onDone) } }
            else withContext(Dispatchers.Main) { onDone?.invoke() }
        } catch (e: Exception) {
            // Retry after a pause until the attempt limit is reached
            if (page < maxPages) { kotlinx.coroutines.delay(1500); withContext(Dispatchers.Main) { loadResults(page + 1, onDone) } }
            else withContext(Dispatchers.Main) { onDone?.invoke() }
        }
    }
}
