/*
 * Opens the dialer with the rules contact number. fetchContactPhone supplies the number before the
 * switch to Main. On Main the number is reduced to digits and '+'. A null number, a number that is
 * blank after cleaning, or a failed launch leaves the screen unchanged.
 */
package app.dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.dialogs.RulesDialogs.fetchContactPhone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun dialRulesContact(context: Context) {
    val contactNumber = fetchContactPhone()
    withContext(Dispatchers.Main) { // Intent تشغيل على Main
        val cleaned = contactNumber?.let {
            java.util.regex.Pattern
                .compile("[^0-9+]")
                .matcher(it)
                .replaceAll("")
        }
        if (!cleaned.isNullOrBlank()) {
            try {
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$cleaned")).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Exceptions from the launch are swallowed, so the caller never sees a failure.
                context.startActivity(callIntent)
            } catch (_: Exception) { }
        }
    }
}
