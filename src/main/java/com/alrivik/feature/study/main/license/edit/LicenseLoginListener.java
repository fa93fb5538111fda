/*
 * Login listener for the edit window that acts only on login success; the other callbacks are
 * empty. On success it runs the export callback through executeWithTimeout with a 3000 ms timeout
 * and the "license_export" tag. It then unregisters itself, so it reacts once per registration.
 */
package com.alrivik.feature.study.main.license.edit;

import com.alrivik.feature.study.main.member.MemberManager2;

import login.LoginListener;
import login.LoginManager;

public class LicenseLoginListener implements LoginListener {

    final LicenseCardEditWindow window;

    LicenseLoginListener(LicenseCardEditWindow window) {
        this.window = window;
    }

    @Override
    public void onAuthSuccess() {

    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onAccountChanged() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onLoginSuccess() {
        MemberManager2.executeWithTimeout(new LicenseExportCallback(this), 3000L, "license_export");
        LoginManager.getInstance().unregister(this);
    }
}
