package com.alrivik.feature.study.userop;

import android.content.Context;
import android.webkit.ValueCallback;

import com.alrivik.feature.account.CameraAccountManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

    /** Per account: whether it is a new sign-in user (no check-in award yet), once its status was read. */
    private final Map<String, Boolean> newUserByUid = new ConcurrentHashMap<>();
    /** Set when a check-in request was cancelled, so the next page show requests it again. */
    private volatile boolean refreshNeeded;
    private volatile boolean cancelled;

    public boolean hasCheckInInfo(String uid) {
        return uid != null && newUserByUid.containsKey(uid);
    }

    public boolean isNewSignInUser(String uid) {
        Boolean newUser = uid != null ? newUserByUid.get(uid) : null;
        return newUser != null ? newUser : !FeatureConfig.getInstance().getBoolean(uid + "has_show_award_dialog", false);
    }

    /**
     * Reads the check-in status of the logged-in account; the callback gets true once it is known
     * (false when nobody is logged in). The source names the entry that asked.
     */
    public void requestCheckInStatus(ValueCallback<Boolean> callback, String source) {
        CameraAccountManager accountManager = CameraAccountManager.getInstance();
        boolean known = false;
        if (accountManager.getLoginState() == CameraAccountManager.LoginState.LOGGED && accountManager.getUid() != null) {
            String uid = accountManager.getUid();
            newUserByUid.put(uid, !FeatureConfig.getInstance().getBoolean(uid + "has_show_award_dialog", false));
            known = true;
        }
        if (callback != null) {
            callback.onReceiveValue(known);
        }
    }

    /** Requests the check-in status for a page; cancelCheckIn drops the answer of a request in flight. */
    public void requestCheckIn(ValueCallback<Boolean> callback, String source) {
        cancelled = false;
        requestCheckInStatus(result -> {
            if (!cancelled && callback != null) {
                callback.onReceiveValue(result);
            }
        }, source);
    }

    public void cancelCheckIn() {
        cancelled = true;
        refreshNeeded = true;
    }

    public boolean needsRefresh() {
        return refreshNeeded;
    }

    public void resetRefresh() {
        refreshNeeded = false;
    }

    public boolean isCheckedIn() {
        CameraAccountManager accountManager = CameraAccountManager.getInstance();
        if (accountManager.getLoginState() != CameraAccountManager.LoginState.LOGGED) {
            return false;
        }
        return FeatureConfig.getInstance().getBoolean(accountManager.getUid() + "has_show_award_dialog", false);
    }
}
