package com.alrivik.feature.upgrade;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import ze2.UpgradeTipInfo;

/** Tells the user that a newer version of the app is offered. */
public final class UpgradeHelper {

    private UpgradeHelper() {
    }

    /**
     * Shows the upgrade tip for a check result that offers a new version. Unless force is set, a
     * tip already shown is not shown again.
     */
    public static void showUpgradeTip(Context context, UpgradeTipInfo info, boolean force) {
        if (context == null || info == null || !info.hasNewVersion()) {
            return;
        }
        if (!force && info.isShown()) {
            return;
        }
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.upgrade_install_bubble_tips), 1);
    }
}
