/*
 * Handles the outcome of linking a share to a group: reports the result with the held entry and
 * scene, then shows a success or failure toast.
 */
package com.alrivik.feature.clouddrive.newshare;

import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;

import functional.Callback2;
import kotlin.Unit;

public final class CloudShareGroupLinkCallback implements Callback2<Boolean, Unit> {

    public final CloudShareGenUrlDialog dialog;

    public final String entry;

    public final String scene;

    public CloudShareGroupLinkCallback(CloudShareGenUrlDialog shareGenUrlDialog, String entry, String scene) {
        this.dialog = shareGenUrlDialog;
        this.entry = entry;
        this.scene = scene;
    }

    @Override
    public final Unit invoke(Boolean obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        // Success is reported as "1" and failure as "0"; the count sent is the dialog's group list
        // size minus one, so a list of 4 reports "3".
        CloudShareStatsReporter.instance.reportGroupConnect(booleanValue ? "1" : "0", String.valueOf(this.dialog.getGroupList().size() - 1), "1", this.entry, this.scene);
        if (booleanValue) {
            ToastManager.getInstance().showToast("群组选择成功", 0);
        } else {
            ToastManager.getInstance().showToast("关联群组失败，请稍后再试", 0);
        }
        return Unit.INSTANCE;
    }
}
