package com.alrivik.feature.study.main.detector.image;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * The "jumpPDFPreview" call of the document Flutter page: the PDF at the given path opens in the
 * PDF viewer. Its one object is {@link #AiToolErrorReporter}.
 */
public final class AiModelConfigManager {

    public static final AiModelConfigManager AiToolErrorReporter = new AiModelConfigManager();

    private AiModelConfigManager() {
    }

    public void openPdfPreview(JSONObject params) {
        String path = params.getString("path");
        // No path, no preview; the call is not answered either way.
        if (!TextUtils.isEmpty(path)) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PDF_VIEWER, 0, 0, path);
        }
    }
}
