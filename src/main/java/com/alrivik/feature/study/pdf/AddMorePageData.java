package com.alrivik.feature.study.pdf;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.msg.MessageDef;

import jsapi.JsApiCallback;
import messaging.MessageBus;

/**
 * The end of a PDF export asked for by a page: the page gets the PDF's path (or the error), and
 * with autoOpen the PDF opens in the viewer.
 */
final class AddMorePageData implements ValueCallback<PicturesPDFResult> {
    private final JsApiCallback jsCallback;
    private final boolean autoOpen;

    AddMorePageData(JsApiCallback jsCallback, boolean autoOpen) {
        this.jsCallback = jsCallback;
        this.autoOpen = autoOpen;
    }

    @Override
    public void onReceiveValue(PicturesPDFResult result) {
        String path = result != null && result.getCode() == PicturesPDFResult.CODE_SUCCESS ? result.getPDFFilePath() : null;
        if (TextUtils.isEmpty(path)) {
            jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                    result != null ? result.getMessage() : "export pdf error"));
            return;
        }
        jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, path));
        if (autoOpen) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PDF_VIEWER, 0, 0, path);
        }
    }
}
