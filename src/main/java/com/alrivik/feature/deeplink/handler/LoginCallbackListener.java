/*
 * Runs a stored callback once, on the first login success, and then unregisters itself from
 * AccountLoginHelper; every other login event is ignored and leaves it registered.
 */
package com.alrivik.feature.deeplink.handler;

import account.AccountLoginHelper;
import account.LoginStateListener;

class LoginCallbackListener implements LoginStateListener {
  final Runnable callback;

  LoginCallbackListener(CameraAlbumPicPickHandler handler, Runnable callback) {
    this.callback = callback;
  }

  @Override
  public void onProfileUpdate() {
    // no-op
  }

  @Override
  public void onBindSuccess() {
    // no-op
  }

  @Override
  public void onLoginFailed() {
    // no-op
  }

  @Override
  public void onLoginSuccess() {
    // The callback runs before removal, so an exception thrown from it leaves this listener
    // registered.
    callback.run();
    AccountLoginHelper.getInstance().removeListener(this);
  }

  @Override
  public void onLogout() {
    // no-op
  }

  @Override
  public void onAuthSuccess() {
    // no-op
  }

  @Override
  public void onLoginCancel() {
    // no-op
  }
}
