/*
 * Only a press on the dialog's NO button tells LiveChatManager result -2 for the stored chatId.
 * Any other button does nothing here.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.content.DialogInterface;

import com.alrivik.feature.livechat.LiveChatManager;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class LiveChatDialogClickListener implements DialogInterface.OnClickListener {
    public final int chatId;

    public LiveChatDialogClickListener(int i) {
        this.chatId = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogCommandTarget.NO_BUTTON_ID) {
            LiveChatManager.getInstance().notifyResult(this.chatId, -2);
        }
    }
}
