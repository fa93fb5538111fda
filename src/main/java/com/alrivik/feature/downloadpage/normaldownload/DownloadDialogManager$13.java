/*
 * Click listener that requires a login before a torrent download. It builds a four-element
 * argument list and sends MSG_SHOW_PERSONAL_LOGIN_WINDOW on the MessageBus. The last element is a
 * Runnable that, when run, shows val$dialog again and starts callDownloadTorrent for val$info with
 * that dialog.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.downloadpage.dialog.DownloadDialogConstants;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;

import message.MessageBus;

class DownloadDialogManager$13 implements View.OnClickListener {
    final DownloadDialogManager this$0;
    final DownloadDialogConstants val$dialog;
    final CloudFileInfo val$info;

    DownloadDialogManager$13(DownloadDialogManager this$02, DownloadDialogConstants downloadDialogConstants, CloudFileInfo cloudFileInfo) {
        this.this$0 = this$02;
        this.val$dialog = downloadDialogConstants;
        this.val$info = cloudFileInfo;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Elements go in a fixed order: Boolean.FALSE, the CLOUDDRIVE AccountDefine login
        // settings, the string "2", then the follow-up Runnable.
        ArrayList arrayList = new ArrayList();
        arrayList.add(Boolean.FALSE);
        arrayList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.CLOUDDRIVE, AccountDefine.BindSource.CLOUDDRIVE));
        arrayList.add("2");
        arrayList.add(new Runnable() {
            @Override
            public void run() {
                // The dialog is shown first and is then passed to callDownloadTorrent together
                // with val$info.
                DownloadDialogManager$13.this.val$dialog.show();
                DownloadDialogManager.callDownloadTorrent(DownloadDialogManager$13.this.this$0, DownloadDialogManager$13.this.val$info, DownloadDialogManager$13.this.val$dialog);
            }
        });
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, arrayList);
    }
}
