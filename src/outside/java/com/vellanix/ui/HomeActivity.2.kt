package com.vellanix.ui

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import n5.m_2

class HomeActivity : AppCompatActivity() {

    /**
     * Up to maxAttempts requests with attempt counted from 1, so the defaults allow three calls
     * spaced 1.5 s apart.
     */
    private fun fetchSettings(attempt: Int = 1, maxAttempts: Int = 3) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.getSettings(m_2.b)

                // A 2xx reply whose success flag is not true is handled like an HTTP failure and
                // retried.
                if (response.isSuccessful && response.body()?.success == true) {
                    val settings = response.body()?.data
                    // A successful reply with no data stores nothing and does not retry.
                    if (settings != null) {
                        val sharedPref = getSharedPreferences(
                            "app_settings_prefs",
                            Context.MODE_PRIVATE
                        )
                        sharedPref.edit().apply {

                            // Missing or non-integer values fall back to the built-in defaults,
                            // e.g. "100.5" gives null from toIntOrNull, so 100 is stored.
                            putInt("min_deposit",    settings.minDeposit?.toIntOrNull()  ?: 100)
                            putInt("max_deposit",    settings.maxDeposit?.toIntOrNull()  ?: 50000)
                            putInt("min_withdraw",   settings.minWithdraw?.toIntOrNull() ?: 500)
                            putInt("max_withdraw",   settings.maxWithdraw?.toIntOrNull() ?: 50000)
                            putInt("min_transfer",   settings.minTransfer?.toIntOrNull() ?: 100)
                            putInt("max_transfer",   settings.maxTransfer?.toIntOrNull() ?: 10000)

                            putInt("min_bid", settings.minBid?.toIntOrNull() ?: 10)
                            putInt("max_bid", settings.maxBid?.toIntOrNull() ?: 10000)

                            // Welcome bonus & timings
                            putInt("welcome_bonus", settings.welcomeBonus?.toIntOrNull() ?: 0)
                            putString("withdraw_open_time",  settings.withdrawOpenTime  ?: "09:00")
                            putString("withdraw_close_time", settings.withdrawCloseTime ?: "18:00")
                            putString("share_link", settings.shareLink ?: "")
                            putString("website",    settings.website   ?: "")
                            putLong("last_fetch_time", System.currentTimeMillis())
                            // Editor.apply() writes in the background, so this coroutine does not
                            // wait on disk.
                            apply()
                        }
                        android.util.Log.d("HomeActivity", "Settings saved: minBid=${settings.minBid}, maxBid=${settings.maxBid}, minWithdraw=${settings.minWithdraw}")
                        // applyShareLink runs on the main thread.
                        withContext(Dispatchers.Main) {
                            applyShareLink(settings)
                        }
                    }
                } else {
                    if (attempt < maxAttempts) {
                        // delay suspends without holding an IO thread.
                        kotlinx.coroutines.delay(1500)
                        withContext(Dispatchers.Main) {
                            // The retry starts a new coroutine in lifecycleScope, so pending
                            // retries stop when the activity is destroyed.
                            fetchSettings(attempt + 1)
                        }
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("HomeActivity", "Error fetching settings: ${e.message}")
                if (attempt < maxAttempts) {
                    kotlinx.coroutines.delay(1500)
                    withContext(Dispatchers.Main) {
                        fetchSettings(attempt + 1)
                    }
                }
            }
        }
    }
}
