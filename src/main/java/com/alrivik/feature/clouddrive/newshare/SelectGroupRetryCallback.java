/*
 * Same select-group reporting and toasts as the Callback2 version, but for a ShareLinkDialog. It
 * is written as a ResultCallback and reports through ShareStatsTracker.
 */
package com.alrivik.feature.clouddrive.newshare;

import callback.ResultCallback;

import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;

import kotlin.Unit;

public final class SelectGroupRetryCallback implements ResultCallback {
    public final ShareLinkDialog dialog;
    public final String shareName;
    public final String shareId;

    public SelectGroupRetryCallback(ShareLinkDialog shareLinkDialog, String str, String str2) {
        this.dialog = shareLinkDialog;
        this.shareName = str;
        this.shareId = str2;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        // The group list comes from a static accessor and is cast to ArrayList, so a list of any
        // other type would throw ClassCastException.
        int length = ((ArrayList) ShareLinkDialog.getGroupList(this.dialog)).size();
        String ret = booleanValue ? "1" : "0";

        // Size minus one is sent as the count, so 2 groups give "1".
        ShareStatsTracker.instance.trackGroupSelect(ret, String.valueOf(length - 1), "1", this.shareName, this.shareId);
        if (booleanValue) {
            ToastManager.getInstance().showToast("群组选择成功", 0);
        } else {
            ToastManager.getInstance().showToast("关联群组失败，请稍后再试", 0);
        }

        return Unit.INSTANCE;
    }
}
