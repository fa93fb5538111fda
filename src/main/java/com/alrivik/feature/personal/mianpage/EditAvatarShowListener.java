package com.alrivik.feature.personal.mianpage;

import android.content.DialogInterface;

public final class EditAvatarShowListener implements DialogInterface.OnShowListener {
    public final PersonalController$3 controller;

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface arg0) {
        PersonalController.getLoginDialogCreating(controller.this$0).set(false);
    }

    public EditAvatarShowListener(PersonalController$3 r1) {
        this.controller = r1;
    }
}
