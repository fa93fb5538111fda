package com.alrivik.feature.personal.login;

import androidx.annotation.Nullable;

/**
 * Hears one run of the personal login / phone binding window: the window being closed or
 * canceled, the login's and the binding's outcome, and route changes inside the window.
 */
public interface LoginListener {
    void onCancel();

    /** {@code errorCode} is the server's or the network's error code, or null. */
    void onFailure(@Nullable String errorCode);

    /** The window moved to another step ({@code route}); {@code changeUI} tells whether it redraws. */
    void onRouteChanged(@Nullable String route, boolean changeUI);

    void onLoginWindowClosed();

    void onLoginWindowCanceled();

    void onLoginSuccess();

    void onLoginFailed();

    /** The account is bound to another user, so the binding was refused. */
    void onBindRejected();

    void onBindCanceled();

    void onBindFailed();
}
