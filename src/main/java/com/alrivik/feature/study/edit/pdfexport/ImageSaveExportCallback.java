/*
 * Receives the result of saving one image locally and shows one success toast for a whole batch.
 * Every callback made for a batch shares the same one-element boolean array, so the first success
 * flips it and later successes stay silent; the other export events are ignored.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public class ImageSaveExportCallback implements ExportCallback {
    /**
     * One-element array shared by all callbacks of a batch; index 0 turns true after the first
     * toast.
     */
    final boolean[] toastShown;

    ImageSaveExportCallback(PicturesPdfExporter exporter, boolean[] toastShown) {
        this.toastShown = toastShown;
    }

    @Override
    public void onSuccess(String[] savedPaths, ExportCallback.ResultListener param) {
        // 多张图片保存只提示一次
        if (toastShown[0]) ;
        else {
            toastShown[0] = true;
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfExportImageHelper_cdfa9b7e), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onUploadProgress(FileUploadRecord record, int state, String msg, int position) {

    }

    @Override
    public void onExportStart() {

    }

    @Override
    public void onUploadResult(FileUploadRecord record, int code, String msg) {

    }

    @Override
    public void onResult(IExportManager.ExportResultType type, Object data) {

    }

    @Override
    public void onError(int error, String msg) {

    }
}
