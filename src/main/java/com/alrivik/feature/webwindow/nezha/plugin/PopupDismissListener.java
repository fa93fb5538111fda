package com.alrivik.feature.webwindow.nezha.plugin;

import android.content.DialogInterface;

import banner.ScamBannerController;

public final class PopupDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Clears the controller's showing flag when the dialog closes, so ScamBannerController
        // stops treating a popup as on screen.
        ScamBannerController.getInstance().setShowing(false);
    }
}
