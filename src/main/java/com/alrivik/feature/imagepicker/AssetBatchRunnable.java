package com.alrivik.feature.imagepicker;

import android.view.View;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerStat;
import com.talvovex.home.detail.ASDetailGenerator;

/**
 * Click on the credit import button of a window opened for a template card: the card's credit is
 * checked first; with credit the selection is imported, without it the card's panel is shown.
 */
final class AssetBatchRunnable implements View.OnClickListener {
    private final MellaZoImagePickerWindow window;

    AssetBatchRunnable(MellaZoImagePickerWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        ImagePickerStat.INSTANCE.reportInputButtonClick();
        ASDetailGenerator generator = MellaZoImagePickerWindow.getDetailGenerator(window);
        if (generator == null) {
            generator = new ASDetailGenerator();
            MellaZoImagePickerWindow.setDetailGenerator(window, generator);
        }
        AiTemplateSelectParams params = MellaZoImagePickerWindow.getCloudConfig(window);
        generator.checkCreditBalance(params != null ? params.getCardData() : null, (checkSuccess, hasCredit) -> {
            if (checkSuccess && hasCredit) {
                MellaZoImagePickerWindow.startImport(window);
            } else {
                MellaZoImagePickerWindow.showCardPanel(window);
            }
        });
    }
}
