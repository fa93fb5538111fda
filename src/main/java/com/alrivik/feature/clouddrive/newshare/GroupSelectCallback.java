/*
 * Callback invoked with a Boolean outcome after a group is chosen in the share link dialog. It
 * sends the outcome, share id and group code to the stats reporter, then toasts either the
 * selection-success text or the shared failure text.
 */
package com.alrivik.feature.clouddrive.newshare;

import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;

import kotlin.Unit;

public final class GroupSelectCallback implements functional.Callback2 {
    public final ShareGenUrlDialog owner;
    public final String shareId;
    public final String groupCode;

    public GroupSelectCallback(ShareGenUrlDialog shareGenUrlDialog, String str, String str2) {
        this.owner = shareGenUrlDialog;
        this.shareId = str;
        this.groupCode = str2;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = (Boolean) obj;
        ShareGenUrlDialog shareGenUrlDialog = this.owner;
        String shareId = this.shareId;
        String groupCode = this.groupCode;
        CloudShareStatsReporter instance = CloudShareStatsReporter.instance;
        // In the report, true becomes "1" and false becomes "0".
        String str2 = booleanValue ? "1" : "0";
        // The third argument "1" distinguishes this path from GroupCancelCallback's "0". The count
        // is the group list size minus one, so a one-entry list reports "0".
        instance.reportGroupSelect(str2, String.valueOf(((ArrayList) ShareGenUrlDialog.getGroupList(shareGenUrlDialog)).size() - 1), "1", shareId, groupCode);
        if (booleanValue) {
            ToastManager.getInstance().showToast("群组选择成功", 0);
        } else {
            ToastManager.getInstance().showToast("关联群组失败，请稍后再试", 0);
        }
        return Unit.INSTANCE;
    }
}
