/*
 * Resumes a deferred action by sending MSG_RESUME_AFTER_LOGIN with its payload once login
 * succeeds, then unregisters; on cancel or dismiss it does nothing and stays registered.
 */
package com.alrivik.feature.deeplink.handler;

class MessageResumeListener implements appcore.LoginStateListener {
    final pending.MessagePayload payload;

    MessageResumeListener(pending.MessagePayload payload) {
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
