/*
 * Reports a FileShareHelper.ShareResult to an ErrorHandler as a finished success or failure.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;

import sharehandler.ErrorHandler;

import fileshare.FileShareHelper;

public final class ShareResultCallback implements ValueCallback {
    public final ErrorHandler handler;

    public ShareResultCallback(ErrorHandler errorHandler) {
        this.handler = errorHandler;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        FileShareHelper.ShareResult shareResult = (FileShareHelper.ShareResult) obj;
        ErrorHandler errorHandler = this.handler;
        // A non-null result records its success flag as text under share_result and its message
        // under share_rlt_msg, then sets and finishes with that same flag and message.
        if (shareResult != null) {
            boolean success = shareResult.success;
            errorHandler.addExtra("share_result", String.valueOf(success));
            String message = shareResult.message;
            errorHandler.addExtra("share_rlt_msg", message);
            errorHandler.setSuccess(success);
            errorHandler.finish(success, message);
            return;
        }
        // A null result always finishes as a failure with a fixed message.
        errorHandler.setSuccess(false);
        errorHandler.finish(false, "send file result is null");
    }
}
