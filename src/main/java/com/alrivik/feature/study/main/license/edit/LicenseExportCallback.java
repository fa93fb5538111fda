package com.alrivik.feature.study.main.license.edit;

import callback.ResultCallback;

/**
 * Ignores the result flag and always goes on to purchase or export for the listener's window.
 */
public final class LicenseExportCallback implements ResultCallback {
    public final LicenseLoginListener loginListener;

    public LicenseExportCallback(LicenseLoginListener licenseLoginListener) {
        this.loginListener = licenseLoginListener;
    }

    @Override
    public final void onResult(boolean z) {
        LicenseCardEditWindow.openPurchasePageOrExport(loginListener.window);
    }
}
