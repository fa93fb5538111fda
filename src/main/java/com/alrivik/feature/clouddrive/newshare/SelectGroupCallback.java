package com.alrivik.feature.clouddrive.newshare;

import callback.ResultCallback;

import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * obj must be a non-null Boolean, since unboxing throws otherwise. The tracked count is the group
 * list size minus one, e.g. a list of 4 is sent as "3".
 */
public final class SelectGroupCallback implements ResultCallback {
    public final ShareLinkDialog dialog;
    public final String shareName;
    public final String shareId;

    public SelectGroupCallback(ShareLinkDialog shareLinkDialog, String str, String str2) {
        this.dialog = shareLinkDialog;
        this.shareName = str;
        this.shareId = str2;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        int length = ((ArrayList) ShareLinkDialog.getGroupList(this.dialog)).size();
        String ret = booleanValue ? "1" : "0";
        // The third argument is "1" here, while CancelGroupCallback sends "0".
        ShareStatsTracker.instance.trackGroupSelect(ret, String.valueOf(length - 1), "1", this.shareName, this.shareId);

        if (booleanValue) {
            ToastManager.getInstance().showToast("群组选择成功", 0);
        } else {
            ToastManager.getInstance().showToast("关联群组失败，请稍后再试", 0);
        }

        return Unit.INSTANCE;
    }
}
