package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import java.util.List;

public final class ExportListCallback implements ValueCallback {
    public final ChatCyleRioExportHandler.StartExportTask handlerWrapper;

    public ExportListCallback(ChatCyleRioExportHandler.StartExportTask handlerWrapper) {
        this.handlerWrapper = handlerWrapper;
    }

    @Override
    public void onReceiveValue(Object rawResultList) {
        List<String> resultList = (List<String>) rawResultList;
        if (ChatCyleRioExportHandler.getResultCallback(handlerWrapper.val$z) != null) {
            ChatCyleRioExportHandler.getResultCallback(handlerWrapper.val$z).onReceiveValue(resultList);
        }
        handlerWrapper.val$z.dismissLoading();
    }
}
