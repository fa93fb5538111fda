/*
 * Reports the boolean outcome of selecting a group, then tells the user how it went. On true it
 * shows a toast saying the group was selected, and on false a toast saying the group link failed
 * and to try again later.
 */
package com.alrivik.feature.clouddrive.newshare;

import functional.Callback2;

import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;

import kotlin.Unit;

public final class SelectGroupCallback implements Callback2<Boolean, Unit> {
    public final CloudShareGenUrlDialog dialog;
    public final String shareName;
    public final String shareId;

    public SelectGroupCallback(CloudShareGenUrlDialog shareLinkDialog, String shareName, String shareId) {
        this.dialog = shareLinkDialog;
        this.shareName = shareName;
        this.shareId = shareId;
    }

    @Override
    public final Unit invoke(Boolean obj) {
        // obj must be non-null, because unboxing a null Boolean throws NullPointerException.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        int length = this.dialog.getGroupList().size();
        String ret = booleanValue ? "1" : "0";
        // The count is size minus one, so 4 groups give "3" and an empty list gives "-1". The
        // third argument is "1", while the cancel callback sends "0".
        CloudShareStatsReporter.instance.reportGroupSelect(ret, String.valueOf(length - 1), "1", this.shareName, this.shareId);

        if (booleanValue) {
            ToastManager.getInstance().showToast("群组选择成功", 0);
        } else {
            ToastManager.getInstance().showToast("关联群组失败，请稍后再试", 0);
        }

        return Unit.INSTANCE;
    }
}
