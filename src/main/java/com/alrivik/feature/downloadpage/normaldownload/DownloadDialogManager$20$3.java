/*
 * Runnable that DownloadDialogManager$20 posts to the UI thread for result code 32003.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.ui.toast.ToastManager;

import appcontext.AppContextHolder;

class DownloadDialogManager$20$3 implements Runnable {
    public DownloadDialogManager$20$3() {
    }

    @Override
    public void run() {
        // A VIP member, according to MemberModel, gets a fixed toast. Anyone else gets the
        // purchase panel with "kkspace_new" and "filetransfer" params.
        if (MemberModel.getInstance().isVip()) {
            ToastManager.getInstance().showToast("网盘空间不足", 1);
        } else {
            SaveToPurchasePanelManager.showPanel(AppContextHolder.getContext(), null, "kkspace_new", SaveToPurchasePanelManager.buildParams("filetransfer", null), null);
        }
    }
}
