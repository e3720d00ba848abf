package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable; keys match those sent to save_bank_details.php.
 */
data class BankData(
    @SerializedName("account_holder") val accountHolder: String?,
    @SerializedName("account_number") val accountNumber: String?,
    @SerializedName("ifsc") val ifsc: String?,
    @SerializedName("bank_name") val bankName: String?,
    @SerializedName("branch") val branch: String?
)
