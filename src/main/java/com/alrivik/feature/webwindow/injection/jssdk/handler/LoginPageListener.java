package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.personal.mianpage.AccountPageConfig;

/**
 * account.openLoginWindow from a landscape page or the cloud drive cashier panel: when the login
 * page hands the login on (to another app or page), the page's handler starts hearing the login's
 * result, so the page can be told how it ended.
 */
final class LoginPageListener implements AccountPageConfig.ActionCallback {
    private final JSApiAccountHandler handler;
    private final boolean landScape;
    private final boolean cloudDriveCashier;

    LoginPageListener(JSApiAccountHandler handler, boolean landScape, boolean cloudDriveCashier) {
        this.handler = handler;
        this.landScape = landScape;
        this.cloudDriveCashier = cloudDriveCashier;
    }

    @Override
    public void onAction() {
        if (landScape || cloudDriveCashier) {
            JSApiAccountHandler.registerLoginListener(handler);
        }
    }
}
