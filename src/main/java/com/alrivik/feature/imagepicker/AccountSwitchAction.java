package com.alrivik.feature.imagepicker;

import android.widget.Toast;

import com.alrivik.ui.toast.ToastManager;
import com.talvovex.wellevex2.tab.common.upload.ImageUploadManager;
import com.talvovex.wellevex2.tab.common.upload.UploadFileItem;
import com.talvovex.wellevex2.tab.common.upload.UploadListenerAdapter;

import app.loading.LoadingDialog;

/**
 * Hears the picker window's import upload. When every picked image has its result, the loading
 * dialog shown by startImport is dismissed; the import finishes (and pops the window) when all
 * uploads succeeded, otherwise the failure toast is shown and the window stays.
 */
final class AccountSwitchAction extends UploadListenerAdapter {
    private final MellaZoImagePickerWindow window;
    private boolean failed;

    AccountSwitchAction(MellaZoImagePickerWindow window) {
        this.window = window;
    }

    @Override
    public void onStart() {
        failed = false;
    }

    @Override
    public void onResult(UploadFileItem item, int statusCode, Object extras) {
        if (statusCode != ImageUploadManager.STATUS_SUCCESS) {
            failed = true;
        }
        ImageUploadManager uploader = MellaZoImagePickerWindow.getUploader(window);
        if (uploader == null || !uploader.isAllFinished()) {
            return;
        }
        LoadingDialog.Companion.obtain(window.getContext()).dismissOnMainThread();
        if (failed) {
            ToastManager.getInstance().showToast("图片导入失败", Toast.LENGTH_SHORT);
        } else {
            MellaZoImagePickerWindow.doFinishImport(window, true);
        }
    }
}
