package com.alrivik.feature.study.main.detector.image;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.pdf.PicturesPDFResult;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * The end of the "imageSavePdf" export of the document Flutter page: the saved PDF opens in the
 * viewer; a failure is only logged with the file name, as the page is not answered.
 */
public final class AppBarOffsetListener implements ValueCallback<PicturesPDFResult> {

    private final String fileName;

    public AppBarOffsetListener(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void onReceiveValue(PicturesPDFResult result) {
        String path = result != null && result.getCode() == PicturesPDFResult.CODE_SUCCESS ? result.getPDFFilePath() : null;
        if (TextUtils.isEmpty(path)) {
            Log.w("DocumentFlutterHandler", "save pdf failed: " + fileName + ", " + (result != null ? result.getMessage() : null));
            return;
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PDF_VIEWER, 0, 0, path);
    }
}
