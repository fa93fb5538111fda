/*
 * Login listener for the photo preview window that acts once: on login success it runs the
 * window's import and unregisters itself, while every other callback does nothing.
 */
package com.alrivik.feature.filepicker.camera.image;

import login.LoginListener;
import login.LoginManager;

class PhotoPreLoginListener implements LoginListener {

    final ScankPhotoPreWindow window;

    PhotoPreLoginListener(ScankPhotoPreWindow outer) {
        this.window = outer;
    }

    @Override
    public void onAuthSuccess() {

    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onUserInfoChanged() {

    }

    @Override
    public void onBindChanged() {

    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onLoginSuccess() {
        ScankPhotoPreWindow.doImport(window);
        // Unregistering after the import stops a later login from running it again through this
        // listener.
        LoginManager.getInstance().removeListener(this);
    }

}
