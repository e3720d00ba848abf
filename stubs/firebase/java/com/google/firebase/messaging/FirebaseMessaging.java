package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Cloud Messaging, the cloud push service, which cannot run here. It has only
 * what the app calls: getInstance() and getToken(). No token can be had without the service, so
 * the token task finishes with an empty token, the value the app sends when it has none.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The device's registration token for push messages; here always an empty one. */
    public Task<String> getToken() {
        // Already finished, unlike Firebase's asynchronous token task.
        return new Task<>("");
    }
}
