package com.alrivik.feature.study.privacy;

import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.ChatContext2;

/**
 * Records that the privacy dialog of the study camera was shown. The flag lives in
 * CameraMainViewModel, which clears it on stop so the dialog shows again after the next start.
 */
public final class PrivacyStateHelper {

    private PrivacyStateHelper() {
    }

    public static void onDialogShown(ChatContext2 chatContext) {
        chatContext.getViewModel(CameraMainViewModel.class).getPrivacyPopupShown().setValue(true);
    }
}
