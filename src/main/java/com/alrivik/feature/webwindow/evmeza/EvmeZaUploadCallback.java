/*
 * Turns an upload listener result into an outcome on the owning session. It records the upload end
 * time, then drops the result if the session was canceled. On success it passes the record to the
 * session and deletes the temporary file. On failure it maps the error code to an ErrorReason and
 * fails the upload stage.
 */
package com.alrivik.feature.webwindow.evmeza;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.config.PrivatePathConfig;

import app.files.FileUtils;
import upload.UploadListener;

class EvmeZaUploadCallback implements UploadListener {
    final EvmeZaSession session;

    EvmeZaUploadCallback(EvmeZaSession session) {
        this.session = session;
    }

    @Override
    public void onResult(int resultCode, String msg, FileUploadRecord fileUploadRecord, int errorCode) {
        EvmeZaSession session = this.session;
        // Stamped before the cancel check, so canceled uploads still get an end time in the
        // performance report.
        session.perfReport.uploadEndTime = System.currentTimeMillis();
        // Result codes other than 0 and 1 lead to neither the success call nor the failure call.
        if (!EvmeZaSession.isCanceled(session)) {
            // 0: 成功, 1: 失败
            if (resultCode == 0) {
                session.onUploadSuccess(fileUploadRecord);

                // The temporary "_evmeza" path is deleted only after a successful upload and is
                // kept after a failure.
                FileUtils.deleteFile(PrivatePathConfig.getTmpFileSavePath() + "/_evmeza");
            } else if (resultCode == 1) {
                EvmeZaSession.ErrorReason errorReason;
                // 32003 maps to OVER_STORAGE, -10001 to NETWORK_ERR, and any other failure code to
                // UPLOAD_ERR; the raw code is still passed on to fail.
                if (errorCode == 32003) {
                    errorReason = EvmeZaSession.ErrorReason.OVER_STORAGE;
                } else if (errorCode == -10001) {
                    errorReason = EvmeZaSession.ErrorReason.NETWORK_ERR;
                } else {
                    errorReason = EvmeZaSession.ErrorReason.UPLOAD_ERR;
                }
                session.fail(EvmeZaSession.Stage.UPLOAD, msg, errorReason, errorCode);
            }
        }
    }
}
