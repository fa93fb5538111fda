/*
 * Login listener that runs one of two supplied actions, onSuccess after a successful login or
 * onCancel after a cancelled one, then unregisters itself from AccountLoginHelper; every other
 * login event is ignored.
 */
package com.alrivik.feature.deeplink.handler;

class LoginCallbackListener2 implements appcore.LoginStateListener {
    final Runnable onSuccess;
    final Runnable onCancel;

    LoginCallbackListener2(AssetRiverDeepHandler handler, Runnable onSuccess, Runnable onCancel) {
        this.onSuccess = onSuccess;
        this.onCancel = onCancel;
    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void onLoginSuccess() {
        onSuccess.run();
        appcore.AccountLoginHelper.getInstance().unregisterListener(this);
    }

    @Override
    public void onLoginDismiss() {

    }

    @Override
    public void onLoginCancel() {
        onCancel.run();
        appcore.AccountLoginHelper.getInstance().unregisterListener(this);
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
