/*
 * Shows the user's profile inside the content container supplied by BasePageActivity, replacing
 * whatever that container held. It inflates the profile layout, binds its views and fills the name
 * and mobile fields from values stored in PrefManager. After that it launches
 * FetchProfileCoroutine on the IO dispatcher for the stored mobile number. The views are bound
 * only when contentContainer is non-null, but the fetch is launched whenever a mobile number is
 * stored.
 */
package com.vellanix.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.bidding.FetchProfileCoroutine
import app.dialogs.PrefManager
import com.vellanix.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileActivity : BasePageActivity() {

    // UI bindings for the read-only profile and editable fields
    lateinit var tvProfileInitial: TextView
    lateinit var tvProfileName: TextView
    lateinit var tvProfileMobile: TextView
    lateinit var etProfileName: EditText
    lateinit var etProfileEmail: EditText
    lateinit var etProfileMobile: EditText
    lateinit var tvJoinedDate: TextView
    lateinit var tvAccountStatus: TextView
    lateinit var btnSaveProfile: Button

    // Shared preferences manager for local user data
    lateinit var prefManager: PrefManager


    override fun getDefaultBottomItemId() = R.id.bottom_home
    override fun getCheckedNavItemId() = R.id.nav_settings
    override fun getPageTitle(): String = "My Profile"
    override fun getSubtitle(): String = "View and edit your details"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created before the container block and the fetch launch, because both read stored values
        // through it.
        prefManager = PrefManager(this)

        // Inflate profile layout into parent content container
        contentContainer?.let { container ->
            container.removeAllViews()
            // attachToRoot is false, so the view is added by hand on the next line; removeAllViews
            // above ensures this layout is the container's only child.
            val view = LayoutInflater.from(this).inflate(R.layout.activity_profile, container, false)
            container.addView(view)

            // Bind all views from layout
            tvProfileInitial   = view.findViewById(R.id.tvProfileInitial)
            tvProfileName      = view.findViewById(R.id.tvProfileName)
            tvProfileMobile    = view.findViewById(R.id.tvProfileMobile)
            etProfileName      = view.findViewById(R.id.etProfileName)
            etProfileEmail     = view.findViewById(R.id.etProfileEmail)
            etProfileMobile    = view.findViewById(R.id.etProfileMobile)
            tvJoinedDate       = view.findViewById(R.id.tvJoinedDate)
            tvAccountStatus    = view.findViewById(R.id.tvAccountStatus)
            btnSaveProfile     = view.findViewById(R.id.btnSaveProfile)

            // Populate view with stored preferences data
            val name   = prefManager.prefs.getString("user_name", null) ?: "User"
            val mobile = prefManager.mobile ?: ""

            // Takes the first character, upper-cased. For example, "alex" gives "A", while a
            // stored empty string has no first character and gives "U".
            val initial = name.firstOrNull()?.uppercase() ?: "U"
            tvProfileInitial.text = initial
            tvProfileName.text    = name
            // The +91 prefix is always added, so an empty mobile shows as "+91 ".
            tvProfileMobile.text  = "+91 $mobile"
            etProfileName.setText(name)
            etProfileMobile.setText(mobile)

            // Save button shows save feedback
            btnSaveProfile.setOnClickListener {
                Toast.makeText(this, "Profile saved", Toast.LENGTH_SHORT).show()
            }
        }

        // Load the profile for the stored mobile number
        prefManager.mobile?.let { mobile ->
            lifecycleScope.launch(Dispatchers.IO, block = FetchProfileCoroutine(mobile, this, null))
        }
    }
}
