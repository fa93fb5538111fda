/*
 * A one-shot login listener: on login success it hands its PhotoPreWindow to handleLoginSuccess
 * and then unregisters itself from LoginManager; every other login event is ignored.
 */
package com.alrivik.feature.filepicker.camera.image;

import login.LoginListener;
import login.LoginManager;

class PhotoPreLoginListener2 implements LoginListener {

    final PhotoPreWindow window;

    PhotoPreLoginListener2(PhotoPreWindow window) {
        this.window = window;
    }

    @Override
    public void onLoginSuccess() {
        PhotoPreWindow.handleLoginSuccess(window);
        // Removing itself after handling keeps a later login success from calling
        // handleLoginSuccess again.
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onAuthSuccess() {

    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onUserInfoUpdated() {

    }

    @Override
    public void onAccountSwitched() {

    }
}
