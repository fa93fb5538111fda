package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.view.MakeUpThirdMenuView;

/** Applies a makeup item picked in the makeup menu to the photo of its edit window as a preview. */
public final class SelectedListenerImpl implements MakeUpThirdMenuView.SelectedListener {

    public final CertificateEditWindow editWindow;

    public SelectedListenerImpl(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    public void onSelected(FaceBeautyModel model) {
        if (model != null) {
            CertificateEditWindow.applySkinMakeup(editWindow, model);
        }
    }
}
