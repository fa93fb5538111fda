package com.alrivik.feature.personal.mianpage;

import android.content.DialogInterface;

public final class EditAvatarShowListener implements DialogInterface.OnShowListener {
    public final PersonalController controller;

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface arg0) {
        PersonalController.getLoginDialogCreating(controller).set(false);
    }

    public EditAvatarShowListener(PersonalController controller) {
        this.controller = controller;
    }
}
