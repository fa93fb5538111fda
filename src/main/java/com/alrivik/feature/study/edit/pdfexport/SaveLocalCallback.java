package com.alrivik.feature.study.edit.pdfexport;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

/** The PDF saved to the phone's files from the preview: the user hears whether it worked. */
public class SaveLocalCallback extends NoOpExportCallback {

    @Override
    public void onSuccess(String[] savedPaths, ResultListener listener) {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.pdf_save_local_success), Toast.LENGTH_SHORT);
    }

    @Override
    public void onError(int code, String message) {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.pdf_save_local_failed), Toast.LENGTH_SHORT);
    }
}
