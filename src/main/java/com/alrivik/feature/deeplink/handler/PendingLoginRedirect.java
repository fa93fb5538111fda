/*
 * Waits for a successful login, then forwards the stored pending-login payload as a PENDING_LOGIN
 * message. It removes itself from LoginManager afterwards, so later logins do not resend the
 * payload. Every other login event is ignored, so a cancelled or failed login leaves it
 * registered.
 */
package com.alrivik.feature.deeplink.handler;

import login.LoginListener;
import login.LoginManager;
import messagebus.MessageBus;
import app.notification.PageEventIds;
import pendinglogin.PendingLoginPayload;

class PendingLoginRedirect implements LoginListener {
    final PendingLoginPayload payload;

    PendingLoginRedirect(final PendingLoginPayload payload) {
        this.payload = payload;
    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void onLoginSuccess() {
        MessageBus.getInstance().send(PageEventIds.PENDING_LOGIN, 0, 0, this.payload);
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoginFinish() {

    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onLoginDismiss() {

    }

    @Override
    public void onAuthSuccess() {

    }
}
