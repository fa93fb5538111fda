package com.alrivik.feature.imagepicker;

import android.view.View;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerStat;

/**
 * Click on the picker window's import button: starts the import of the selection (uploading it;
 * AccountSwitchAction finishes the import once the uploads are done).
 */
final class AccountExitAction implements View.OnClickListener {
    private final MellaZoImagePickerWindow window;

    AccountExitAction(MellaZoImagePickerWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        ImagePickerStat.INSTANCE.reportInputButtonClick();
        MellaZoImagePickerWindow.startImport(window);
    }
}
