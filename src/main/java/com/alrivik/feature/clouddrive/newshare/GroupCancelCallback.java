/*
 * Callback invoked with a Boolean outcome from the share link dialog's group handling. It reports
 * the outcome, the share id and the group code to the stats reporter, then toasts either the
 * cancel-success text or the shared failure text.
 */
package com.alrivik.feature.clouddrive.newshare;

import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;

import kotlin.Unit;

public final class GroupCancelCallback implements functional.Callback2 {
    public final ShareGenUrlDialog owner;
    public final String shareId;
    public final String groupCode;

    public GroupCancelCallback(ShareGenUrlDialog shareGenUrlDialog, String str, String str2) {
        this.owner = shareGenUrlDialog;
        this.shareId = str;
        this.groupCode = str2;
    }

    @Override
    public final Object invoke(Object obj) {
        // Unboxing requires a non-null Boolean, so a null argument throws NullPointerException.
        boolean booleanValue = (Boolean) obj;
        ShareGenUrlDialog shareGenUrlDialog = this.owner;
        String shareId = this.shareId;
        String groupCode = this.groupCode;
        CloudShareStatsReporter instance = CloudShareStatsReporter.instance;
        String str2 = booleanValue ? "1" : "0";
        // The third argument "0" marks this path, where GroupSelectCallback passes "1". The count
        // sent is the group list size minus one, so a list of 4 reports "3". getGroupList must
        // return an ArrayList, or the cast fails.
        instance.reportGroupSelect(str2, String.valueOf(((ArrayList) ShareGenUrlDialog.getGroupList(shareGenUrlDialog)).size() - 1), "0", shareId, groupCode);
        if (booleanValue) {
            ToastManager.getInstance().showToast("取消选择成功", 0);
        } else {
            ToastManager.getInstance().showToast("关联群组失败，请稍后再试", 0);
        }
        return Unit.INSTANCE;
    }
}
