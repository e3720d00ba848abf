package com.google.firebase.messaging;

/**
 * Minimal stand-in for the Play services Task that FirebaseMessaging.getToken() returns: the
 * stand-in's tasks are already finished when they are handed out.
 */
public final class Task<T> {

    private final T result;

    Task(T result) {
        this.result = result;
    }

    public T getResult() {
        // Never throws, unlike Play services.
        return result;
    }
}
