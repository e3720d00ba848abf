package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's pushed message: its data payload, as string keys and
 * values in a Bundle, and getData(), the member the app reads.
 */
public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            // Reserved keys such as from stay here, unlike Firebase.
            if (bundle.get(key) instanceof String value) data.put(key, value);
        }
        return data;
    }
}
