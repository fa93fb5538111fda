/*
 * Forwards each change of the asset upload state to the chat controller's save task: SUCCESS
 * reports true with an empty message, FAIL reports false with "add asset error", and any other
 * state, null included, is ignored.
 */
package com.alrivik.feature.study.edit.export;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.chat.ChatControllerImpl;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel.AssetUploadState;

public final class AssetUploadStateObserver implements Observer {
    public final ChatCyleRioExportHandler.StartExportTask handlerWrapper;

    public AssetUploadStateObserver(ChatCyleRioExportHandler.StartExportTask handlerWrapper) {
        this.handlerWrapper = handlerWrapper;
    }

    @Override
    public void onChanged(Object rawState) {
        // The cast assumes the observed LiveData only emits AssetUploadState values; another type
        // would throw ClassCastException here.
        AssetUploadState state = (AssetUploadState) rawState;
        if (state == AssetUploadState.SUCCESS) {
            ((ChatControllerImpl) ChatCyleRioExportHandler.getChatController(handlerWrapper.handler)).getSaveTask().onAssetResult(true, "");
        } else if (state == AssetUploadState.FAIL) {
            ((ChatControllerImpl) ChatCyleRioExportHandler.getChatController(handlerWrapper.handler)).getSaveTask().onAssetResult(false, "add asset error");
        }
    }
}
