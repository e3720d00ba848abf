package com.vellanix.network

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * The app's push-message handler. A withdrawal's result, pushed by the server as a data message
 * (type, amount, status), is handed on as the app-internal broadcast that Home listens for.
 */
class PushMessageService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        // Only withdraw data messages go on; a notification-only message has empty data and stops
        // here.
        if (data["type"] != "withdraw") return
        // setPackage limits delivery to this app's own receivers.
        sendBroadcast(Intent("com.vellanix.WITHDRAW_UPDATE").setPackage(packageName)
            .putExtra("type", data["type"]).putExtra("amount", data["amount"]).putExtra("status", data["status"]))
    }
}
