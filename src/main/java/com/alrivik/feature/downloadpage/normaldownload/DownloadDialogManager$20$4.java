/*
 * Runnable that DownloadDialogManager$20 posts to the UI thread for result code 32004.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.ui.toast.ToastManager;

import appcontext.AppContextHolder;

class DownloadDialogManager$20$4 implements Runnable {
    public DownloadDialogManager$20$4() {
    }

    @Override
    public void run() {
        // A VIP member, according to MemberModel, gets a fixed toast. Anyone else gets the
        // purchase panel with "kkbigfile" and "filetransfer" params.
        if (MemberModel.getInstance().isVip()) {
            ToastManager.getInstance().showToast("文件过大", 1);
        } else {
            SaveToPurchasePanelManager.showPanel(AppContextHolder.getContext(), null, "kkbigfile", SaveToPurchasePanelManager.buildParams("filetransfer", null), null);
        }
    }
}
