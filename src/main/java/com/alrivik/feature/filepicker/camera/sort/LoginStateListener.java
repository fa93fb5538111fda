/*
 * Waits for a login that doImport started; on login success it runs the import again and
 * unregisters itself, so a later login does not import twice, while every other login callback
 * does nothing.
 */
package com.alrivik.feature.filepicker.camera.sort;

import login.LoginListener;
import login.LoginManager;

class LoginStateListener implements LoginListener {
    final ScankPhotoSortWindow window;

    LoginStateListener(ScankPhotoSortWindow window) {
        this.window = window;
    }

    @Override
    public void onAuthSuccess() {}

    @Override
    public void onLoginSuccess() {
        ScankPhotoSortWindow.doImport(window);
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogout() {}

    @Override
    public void onBindSuccess() {}

    @Override
    public void onBindFail() {}

    @Override
    public void onLoginFail() {}

    @Override
    public void onLoginCancel() {}
}
