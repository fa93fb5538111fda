/*
 * Receives the chat edit result list from the picture upload, forwards it to the handler's result
 * callback when one is set, and then dismisses the handler's loading view, whether a callback was
 * registered or not.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.chat.ChatEditResultCallbackData;

import java.util.List;

public final class ExportListCallback implements ValueCallback {
    public final ChatCyleRioExportHandler.StartExportTask handlerWrapper;

    public ExportListCallback(ChatCyleRioExportHandler.StartExportTask handlerWrapper) {
        this.handlerWrapper = handlerWrapper;
    }

    @Override
    public void onReceiveValue(Object rawResultList) {
        List<ChatEditResultCallbackData> resultList = (List<ChatEditResultCallbackData>) rawResultList;
        if (ChatCyleRioExportHandler.getResultCallback(handlerWrapper.handler) != null) {
            ChatCyleRioExportHandler.getResultCallback(handlerWrapper.handler).onReceiveValue(resultList);
        }
        handlerWrapper.handler.dismissLoading();
    }
}
