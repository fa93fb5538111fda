package com.alrivik.feature.study.main.certificate.edit;

import android.util.Pair;

import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;

import beauty.FaceBeautyCallback;

/**
 * Applies the items picked in the beauty menu to the photo of its edit window: the beauty filter
 * directly, every other kind (skin beauty, makeup, face reshape, colour, five senses) tagged with
 * its category and handed to the window's editor model.
 */
public final class FaceBeautyEditListener implements FaceBeautyCallback {

    public final CertificateEditWindow editWindow;

    public FaceBeautyEditListener(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    public void onBeautyModelChanged(FaceBeautyModel model) {
        if (model == null) {
            return;
        }
        CertificateEditWindow.reportBeautyClick(editWindow, model);
        editWindow.applyFaceBeautyModel(model);
    }

    private void apply(FaceBeautyModel model, String category) {
        if (model == null || editWindow.editorViewModel == null) {
            return;
        }
        CertificateEditWindow.reportBeautyClick(editWindow, model);
        model.setCategory(category);
        editWindow.editorViewModel.getFaceBeautyPairLive().postValue(new Pair<>(model, false));
    }

    public void onSkinBeautyModelChanged(FaceBeautyModel model) {
        apply(model, "skin_beauty");
    }

    public void onSkinMakeupModelChanged(FaceBeautyModel model) {
        apply(model, "skin_makeup");
    }

    public void onFaceReshapeModelChanged(FaceBeautyModel model) {
        apply(model, "face_reshape");
    }

    public void onHueModelChanged(FaceBeautyModel model) {
        apply(model, "adjust");
    }

    public void onFiveSensesModelChanged(FaceBeautyModel model) {
        apply(model, "adv_reshape");
    }
}
