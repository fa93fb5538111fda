package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;

import app.certificate.adapter.SizeListAdapter;
import certificate.stats.CertificateStatReporter;

/**
 * The size menu listener of the certificate edit window: a picked size goes to the editor model,
 * and the header cell (action 1) opens the custom size entry as the custom size button does.
 */
public class SizeListener implements SizeListAdapter.SizeActionListener {
    final CertificateEditWindow editWindow;

    SizeListener(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    @Override
    public void onSizeSelected(int layoutPosition, PhotoSizeModel photoSizeModel) {
        editWindow.editorViewModel.getPhotoSizeStates().setValue(photoSizeModel);
    }

    @Override
    public void onActionClick(int actionType, int layoutPosition) {
        if (actionType == 1) {
            editWindow.editorViewModel.getVisibleLive().setValue(true);
            CertificateStatReporter.reportSizeMakeButtonClick();
        }
    }
}
