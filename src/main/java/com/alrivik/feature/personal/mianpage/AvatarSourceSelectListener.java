package com.alrivik.feature.personal.mianpage;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

import com.alrivik.ui.prodialog.ActionDialog;

public final class AvatarSourceSelectListener implements ActionDialog.DialogActionListener {

    @Override // com.alrivik.ui.prodialog.ActionDialog.DialogActionListener
    public final void onDialogAction(int identifier) {
        if (identifier == 8) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_ACCOUNT_EDIT_AVATAR_PHOTO);
        } else if (identifier == 9) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_ACCOUNT_EDIT_AVATAR_WALL_PAPER);
        }
    }
}
