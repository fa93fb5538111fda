/*
 * Behaves like PendingLoginRedirect. On login success it sends the held payload as a PENDING_LOGIN
 * message, then unregisters from LoginManager. Cancel, failure, dismiss and the other events do
 * nothing and keep it listening for a later success.
 */
package com.alrivik.feature.deeplink.handler;

import login.LoginListener;
import login.LoginManager;
import messagebus.MessageBus;
import app.notification.PageEventIds;
import pendinglogin.PendingLoginPayload;

class PendingLoginRedirectCopy implements LoginListener {
    final PendingLoginPayload payload;

    PendingLoginRedirectCopy(final PendingLoginPayload payload) {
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
