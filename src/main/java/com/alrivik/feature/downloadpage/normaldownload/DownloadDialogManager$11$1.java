/*
 * Handles the Boolean result of PermissionsUtil.requestPermission for DownloadDialogManager$11. On
 * true it dismisses the manager's dialog, then posts MSG_DIR_MANAGER_SHOW with that same dialog as
 * its payload.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.webkit.ValueCallback;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageBus;

class DownloadDialogManager$11$1 implements ValueCallback<Boolean> {
    final DownloadDialogManager$11 this$1;

    DownloadDialogManager$11$1(DownloadDialogManager$11 downloadDialogManager$11) {
        this.this$1 = downloadDialogManager$11;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Boolean bool) {
        // False does nothing; bool is unboxed, so a null result would throw NullPointerException.
        if (bool.booleanValue()) {
            DownloadDialogManager.getDialog(this.this$1.this$0).dismiss();
            MessageBus.getInstance().sendMessage(MessageDef.MSG_DIR_MANAGER_SHOW, 0, 0, DownloadDialogManager.getDialog(this.this$1.this$0));
        }
    }
}
