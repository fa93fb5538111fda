/*
 * Boolean callback that ignores the flag it receives and always asks its login listener's window
 * to open the purchase page or export.
 */
package com.alrivik.feature.study.main.license.edit;

import callback.BooleanCallback;

public final class LicenseExportCallback implements BooleanCallback {
    public final LicenseLoginListener loginListener;

    public LicenseExportCallback(LicenseLoginListener licenseLoginListener) {
        this.loginListener = licenseLoginListener;
    }

    @Override
    public final void onResult(boolean z) {
        LicenseCardEditWindow.openPurchasePageOrExport(loginListener.window);
    }
}
