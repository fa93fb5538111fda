/*
 * A dismiss listener for the URL scan warning dialog. It first clears ScamBannerController's
 * showing flag, as PopupDismissListener does, and then tells UrlScanManager that the warning has
 * been dismissed.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.content.DialogInterface;

import com.alrivik.feature.urlsecurity.UrlScanManager;
import banner.ScamBannerController;

public final class UrlScanDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ScamBannerController.getInstance().setShowing(false);
        UrlScanManager.getInstance().onWarningDismissed();
    }
}
