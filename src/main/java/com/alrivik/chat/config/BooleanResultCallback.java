package com.alrivik.chat.config;

/** Hears the yes-or-no outcome of a request. */
public interface BooleanResultCallback {
    void onResult(boolean result);
}
