package com.vellanix.ui

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.bidding.ActionClickListener
import app.bidding.CardAndRowClickListener
import app.bidding.DialogDismissClickListener
import app.bidding.DpConverter
import app.bidding.PaytmOptionClickListener
import app.bidding.WithdrawUpiOptionClickListener
import app.bidding.WithdrawSettingsJob
import app.dialogs.PrefManager
import app.dialogs.SettingsManager
import com.google.android.material.card.MaterialCardView
import com.vellanix.R
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Withdraw page: the limits and window from the settings, a payout method card (PhonePe, Paytm,
 * UPI or bank), the amount and payout details; submit checks and sends the request (SubmitWithdraw)
 * and the outcome shows in a dialog whose OK closes the page after a success.
 */
class WithdrawFundsActivity : BasePageActivity() {

    lateinit var prefManager: PrefManager
    lateinit var settingsManager: SettingsManager
    lateinit var etPaymentDetails: EditText
    /** The payout method sent with the request: "phonepe", "paytm", "upi" or "bank". */
    @JvmField var selectedMethod: String = "phonepe"
    /**
     * Whether withdrawals can be asked for at all; nothing in the settings turns them off for a
     * day, so it stays true and the window and limits decide.
     */
    @JvmField var detailsEnabled: Boolean = true
    private var bankSummary: String = ""

    override fun getPageTitle(): String = "Withdraw Funds"
    override fun getSubtitle(): String = "Request a payout from your wallet"
    override fun getCheckedNavItemId(): Int = R.id.nav_funds
    override fun getDefaultBottomItemId(): Int = R.id.bottom_wallet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefManager = PrefManager(this)
        settingsManager = SettingsManager(this)
        // Without a content container the page stays empty.
        val container = contentContainer ?: return
        // The base page's content is replaced by the withdraw form.
        container.removeAllViews()
        val view = LayoutInflater.from(this).inflate(R.layout.activity_withdraw_funds, container, false)
        container.addView(view)
        val etAmount = view.findViewById<EditText>(R.id.etAmount)
        etPaymentDetails = view.findViewById(R.id.etPaymentDetails)
        val optionPhonepe = view.findViewById<MaterialCardView>(R.id.optionPhonepe)
        val optionPaytm = view.findViewById<MaterialCardView>(R.id.optionPaytm)
        val optionUpi = view.findViewById<MaterialCardView>(R.id.optionUpi)
        val optionBank = view.findViewById<MaterialCardView>(R.id.optionBank)
        val allCards = listOf(optionPhonepe, optionPaytm, optionUpi, optionBank)
        optionPhonepe.setOnClickListener(ActionClickListener(this, optionPhonepe, allCards, 0))
        optionPaytm.setOnClickListener(PaytmOptionClickListener(this, optionPaytm, allCards))
        optionUpi.setOnClickListener(WithdrawUpiOptionClickListener(this, optionUpi, allCards))
        optionBank.setOnClickListener(ActionClickListener(this, optionBank, allCards, 1))
        view.findViewById<Button>(R.id.btnSubmitWithdraw).setOnClickListener(CardAndRowClickListener(etAmount, 6, this))
        // PhonePe starts selected, matching selectedMethod's default and setting its hint.
        selectPaymentOption(optionPhonepe, allCards, "phonepe")
        // lifecycleScope ties the settings load to this activity, so it is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch { WithdrawSettingsJob(this@WithdrawFundsActivity).run() }
        loadBankSummary()
    }

    /** Marks the card as the chosen payout method and sets up the details field for it. */
    fun selectPaymentOption(card: MaterialCardView, allCards: List<*>, method: String) {
        selectedMethod = method
        val dp = DpConverter(this)
        for (c in allCards) {
            // Every element must be a MaterialCardView or this cast throws.
            val other = c as MaterialCardView
            val selected = other === card
            // The selected card gets the wider stroke, 2 against 1.
            other.strokeWidth = dp.invoke(if (selected) 2 else 1) as Int
            other.strokeColor = if (selected) Color.parseColor("#8E0038") else Color.parseColor("#C8C8C8")
            other.setCardBackgroundColor(if (selected) Color.parseColor("#FCE4EC") else Color.WHITE)
        }
        // The bank method pays out to the saved bank account, shown read-only.
        val bank = method == "bank"
        // Disabled for bank so the saved account shown cannot be edited.
        etPaymentDetails.isEnabled = !bank
        // Switching method clears typed details; bank shows the summary, empty until it has
        // loaded.
        etPaymentDetails.setText(if (bank) bankSummary else "")
        etPaymentDetails.hint = when (method) {
            "bank" -> "Add your bank details in Bank Details first"
            "upi" -> "Enter your UPI ID"
            "paytm" -> "Enter your Paytm number"
            else -> "Enter your PhonePe number"
        }
    }

    /** Loads the saved bank account that the bank method pays out to. */
    private fun loadBankSummary() {
        // With no stored mobile nothing is fetched and bankSummary stays empty.
        val mobile = prefManager.getMobile() ?: return
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient.apiService.getBankDetails(mapOf("mobile" to mobile, "action" to "get"))
                }
                // Stops unless the HTTP reply succeeded, the body reports success and data is
                // present.
                val data = response.body()?.takeIf { response.isSuccessful && it.success }?.data ?: return@launch
                // Holder, bank name, "A/c" plus number, and IFSC join with ", "; null or blank
                // parts are dropped.
                bankSummary = listOfNotNull(data.accountHolder, data.bankName, data.accountNumber?.let { "A/c $it" }, data.ifsc)
                    .filter { it.isNotBlank() }.joinToString(", ")
                // The user may have picked bank before this load finished.
                if (selectedMethod == "bank") etPaymentDetails.setText(bankSummary)
            } catch (e: Exception) {
                // Without the account the bank method asks the user to add bank details first.
            }
        }
    }

    /** The outcome of a withdraw request; OK closes the page after a success. */
    fun showResultDialog(title: String, message: String, amount: String, success: Boolean) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_withdraw_result, null)
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.tvResultTitle).apply {
            text = title
            setTextColor(if (success) Color.parseColor("#16A34A") else Color.parseColor("#DC2626"))
        }
        view.findViewById<TextView>(R.id.tvResultMessage).text = message
        view.findViewById<TextView>(R.id.tvResultAmount).apply {
            text = getString(R.string.wallet_amount_rupees, amount)
            // An amount of exactly "0" hides the amount line.
            visibility = if (amount == "0") View.GONE else View.VISIBLE
        }
        view.findViewById<Button>(R.id.btnResultOk).setOnClickListener(DialogDismissClickListener(dialog, success, this))
        // After a success, back and outside taps do not dismiss the dialog, so OK is the only way
        // out.
        dialog.setCancelable(!success)
        dialog.show()
    }
}
