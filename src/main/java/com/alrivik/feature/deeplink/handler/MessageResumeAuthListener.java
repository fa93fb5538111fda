/*
 * After a successful login, sends MSG_RESUME_AFTER_LOGIN with the stored payload so the deferred
 * action can go on, then unregisters itself; cancel, dismiss and other events do nothing and leave
 * it registered.
 */
package com.alrivik.feature.deeplink.handler;

class MessageResumeAuthListener implements appcore.LoginStateListener {
    final pending.MessagePayload payload;

    MessageResumeAuthListener(pending.MessagePayload payload) {
        this.payload = payload;
    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void onLoginSuccess() {
        messaging.MessageCenter.getInstance().sendMessage(
                msgcodes.MessageCodes.MSG_RESUME_AFTER_LOGIN, 0, 0,
                payload);
        appcore.AccountLoginHelper.getInstance().unregisterListener(this);
    }

    @Override
    public void onLoginDismiss() {

    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onAuthSuccess() {

    }

    @Override
    public void onAccountChanged() {

    }

    @Override
    public void onUserInfoUpdated() {

    }
}
