/*
 * Checks that a rejected withdrawal settled on the server side is shown on Home once its push
 * message reaches the app's push service. The declined dialog must name the amount, and Home's
 * balance must return to the refunded total. The backend starts once per class, each test runs at
 * a daytime clock set in @Before, and the backend is reset afterwards.
 */
package com.vellanix.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.vellanix.R
import com.vellanix.TestBackend
import com.vellanix.network.PushMessageService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A withdrawal's result pushed by the server reaches Home through the app's push handler. */
@RunWith(RobolectricTestRunner::class)
class WithdrawPushTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.stub }
    }

    @Before fun daytime() { TestBackend.daytime() }

    @After fun reset() = TestBackend.reset()

    /**
     * Collects all TextView texts under v, depth first; other leaf views add nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun aRejectedWithdrawalShowsTheDeclinedDialogOnHomeAndItsRefund() {
        val mobile = fundedUser(950) // with the welcome bonus of 50: 1000
        val withdraw = open(WithdrawFundsActivity::class.java)
        withdraw.type(R.id.etAmount, "600")
        withdraw.type(R.id.etPaymentDetails, mobile)
        withdraw.findViewById<View>(R.id.btnSubmitWithdraw).performClick()
        // 1000 less 600; the test waits until the server shows 400.
        waitUntil("the withdrawal's debit") { balanceOf(mobile) == 400.0 }

        // Settled before Home opens; the returned pairs are the push's data.
        val push = TestBackend.stub.settleWithdrawal(mobile, false)
        val home = open(HomeActivity::class.java)
        val balance = home.findViewById<TextView>(R.id.tvWalletBalance)
        waitUntil("Home's balance") { balance.text.isNotEmpty() }
        // Hands the message to the app's push service directly, with each pair as a string extra
        // of a RemoteMessage.
        Robolectric.buildService(PushMessageService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { push.forEach { (k, v) -> putString(k, v) } }))
        waitUntil("the declined dialog") { ShadowDialog.getLatestDialog()?.isShowing == true && "Withdrawal Declined" in texts(ShadowDialog.getLatestDialog().window!!.decorView) }
        assertTrue("₹600" in texts(ShadowDialog.getLatestDialog().window!!.decorView))
        // The 600 refunded to the 400 left makes 1000, formatted with a grouping comma and two
        // decimals.
        waitUntil("the refunded balance") { balance.text.toString() == "₹1,000.00" }
        assertEquals(1000.0, balanceOf(mobile), 0.001)
    }
}
