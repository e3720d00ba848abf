/*
 * Sets up the login screen's fields, sections and action button, and gives the step handlers
 * shared helpers: the 10-digit number check, the loading state and short toasts. The current step
 * is kept in loginMode, which starts at CHECK_MOBILE. The forgot-password request and the
 * support-contact fetch both run as coroutines on the IO dispatcher, tied to the activity's
 * lifecycle. A back press asks for confirmation in a dialog instead of leaving at once.
 */
package com.vellanix.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.bidding.BaseActivity
import app.bidding.FetchSupportContact
import app.bidding.GenericClickListener
import app.bidding.HandleForgotPassword
import app.bidding.LoginModes
import app.bidding.ViewClickDispatcher
import app.dialogs.PrefManager
import com.vellanix.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Login in steps on one screen: the mobile number is checked first (CheckMobileAndProceed), then a
 * known, active number logs in with its PIN (PerformLogin) and an unknown one signs up in place
 * (LoginRegisterCoroutine). The action button runs the current step (ViewClickDispatcher case 9).
 */
class LoginActivity : BaseActivity() {

    /**
     * Set in onCreate, like the views below. Reading any of these lateinit properties before
     * onCreate has run throws.
     */
    lateinit var prefManager: PrefManager
    lateinit var etMobile: EditText
    lateinit var etPassword: EditText
    lateinit var etName: EditText
    lateinit var etPin: EditText
    lateinit var passwordSection: View
    lateinit var signupSection: View
    lateinit var btnAction: Button
    lateinit var progressBar: ProgressBar

    @JvmField
    var loginMode = LoginModes.CHECK_MOBILE

    /** The support WhatsApp number for forgotten passwords (FetchSupportContact). */
    var whatsappNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        prefManager = PrefManager(this)

        etMobile = findViewById(R.id.etMobile)
        etPassword = findViewById(R.id.etPassword)
        etName = findViewById(R.id.etName)
        etPin = findViewById(R.id.etPin)
        passwordSection = findViewById(R.id.passwordSection)
        signupSection = findViewById(R.id.signupSection)
        btnAction = findViewById(R.id.btnAction)
        progressBar = findViewById(R.id.progressBar)

        btnAction.setOnClickListener(ViewClickDispatcher(9, this))
        findViewById<TextView>(R.id.tvForgotPassword).setOnClickListener {
            val mobile = etMobile.text.toString().trim()
            // An invalid number shows the toast from isMobileValid and starts nothing. The loading
            // state is set before the coroutine starts, so the action button is already disabled
            // while the request runs.
            if (isMobileValid(mobile)) {
                setLoading(true)
                // this@LoginActivity is needed here because, inside launch, a plain this is the
                // CoroutineScope.
                lifecycleScope.launch(Dispatchers.IO) { HandleForgotPassword(mobile, this@LoginActivity).invoke() }
            }
        }
        // Started on every onCreate, so the support contact is fetched again each time the
        // activity is recreated.
        lifecycleScope.launch(Dispatchers.IO) { FetchSupportContact(this@LoginActivity).invoke() }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // super.onBackPressed is not called, so the screen stays open unless the dialog's confirm
        // button acts.
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_login_exit)
        dialog.findViewById<View>(R.id.btnExitCancel).setOnClickListener(ViewClickDispatcher(8, dialog))
        dialog.findViewById<View>(R.id.btnExitConfirm).setOnClickListener(GenericClickListener(dialog, 3, this))
        dialog.show()
    }

    /** A mobile number is 10 digits; otherwise the user is told so. */
    fun isMobileValid(mobile: String): Boolean {
        // Callers trim the text first, so surrounding spaces do not count, but an inner space
        // does: "98765 43210" has 11 characters and fails.
        val valid = mobile.length == 10 && mobile.all { it.isDigit() }
        if (!valid) showToast("Enter a valid 10-digit mobile number")
        return valid
    }

    fun setLoading(loading: Boolean) {
        // GONE rather than INVISIBLE, so a hidden bar takes no room. Disabling the button stops a
        // second request from starting while one is running.
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        btnAction.isEnabled = !loading
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

}
