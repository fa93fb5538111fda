package com.alrivik.feature.study.userop;

import android.content.Context;

import com.alrivik.feature.account.CameraAccountManager;

import prefs.FeatureConfig;

/**
 * The check-in state of the scan pages' user: checked in once the logged-in account has got its
 * check-in award (the per-account flag that MeltaBexUserStatusHelper.markAwardDialogShown sets).
 */
public final class CameraCheckInManager {

    private static volatile CameraCheckInManager sInstance;

    private CameraCheckInManager() {
    }

    /** The context is not needed to read the state; null is accepted. */
    public static CameraCheckInManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CameraCheckInManager.class) {
                if (sInstance == null) {
                    sInstance = new CameraCheckInManager();
                }
            }
        }
        return sInstance;
    }

    public boolean isCheckedIn() {
        CameraAccountManager accountManager = CameraAccountManager.getInstance();
        if (accountManager.getLoginState() != CameraAccountManager.LoginState.LOGGED) {
            return false;
        }
        return FeatureConfig.getInstance().getBoolean(accountManager.getUid() + "has_show_award_dialog", false);
    }
}
