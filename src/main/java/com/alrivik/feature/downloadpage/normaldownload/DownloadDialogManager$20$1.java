/*
 * Runnable that DownloadDialogManager$20 posts to the UI thread for result codes 32006 and 32018.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.ui.toast.ToastManager;

import appcontext.AppContextHolder;

class DownloadDialogManager$20$1 implements Runnable {
    public DownloadDialogManager$20$1() {
    }

    @Override
    public void run() {
        // A VIP member, according to MemberModel, gets a fixed toast. Anyone else gets the
        // purchase panel with "kkoffline_new" and "filetransfer" params.
        if (MemberModel.getInstance().isVip()) {
            ToastManager.getInstance().showToast("云收藏次数已用完", 1);
        } else {
            SaveToPurchasePanelManager.showPanel(AppContextHolder.getContext(), null, "kkoffline_new", SaveToPurchasePanelManager.buildParams("filetransfer", null), null);
        }
    }
}
