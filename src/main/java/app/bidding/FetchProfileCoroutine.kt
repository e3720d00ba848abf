package app.bidding

import com.vellanix.network.RetrofitClient
import com.vellanix.ui.ProfileActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Loads the profile of [mobile] and fills the profile page. Any failure leaves the values the page
 * already shows from the stored preferences. The third argument is unused.
 */
class FetchProfileCoroutine(
    private val mobile: String,
    private val activity: ProfileActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = RetrofitClient.apiService.getProfile(mapOf("mobile" to mobile))
            val data = response.body()?.takeIf { response.isSuccessful && it.success }?.data ?: return
            withContext(Dispatchers.Main) {
                val name = data.name?.takeIf { it.isNotBlank() }
                if (name != null) {
                    // Non-blank means at least one character, so first() cannot throw; a leading
                    // space would still become the initial.
                    activity.tvProfileInitial.text = name.first().uppercase()
                    activity.tvProfileName.text = name
                    activity.etProfileName.setText(name)
                }
                val phone = data.mobile?.takeIf { it.isNotBlank() }
                if (phone != null) {
                    // The +91 prefix is for display only; the edit field gets the bare number.
                    activity.tvProfileMobile.text = "+91 $phone"
                    activity.etProfileMobile.setText(phone)
                }
                // Unlike name and mobile, email is always written, so a null email clears the
                // field.
                activity.etProfileEmail.setText(data.email.orEmpty())
                activity.tvJoinedDate.text = data.joinedDate?.takeIf { it.isNotBlank() } ?: "-"
                activity.tvAccountStatus.text = data.status?.takeIf { it.isNotBlank() } ?: "-"
            }
        } catch (_: Exception) {
        }
    }
}
