/*
 * Starts a chat export from the export task's asset record. It first queues the save-success
 * report and toast on the UI thread. It then gives the result paths to the chat save task,
 * prepares and starts it, queues the asset task and observes the upload state. Finally it either
 * uploads the pictures as URL and path pairs or dismisses the loading view when there are none.
 */
package com.alrivik.feature.study.edit.export;

import android.util.Pair;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.chat.ChatController2;
import com.alrivik.feature.study.chat.ChatControllerImpl;
import com.alrivik.feature.study.shareexport.HandlerConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public final class ChatPaperExportStarter implements Runnable {
    public final ChatCyleRioExportHandler.StartExportTask handlerWrapper;

    public ChatPaperExportStarter(ChatCyleRioExportHandler.StartExportTask handlerWrapper) {
        this.handlerWrapper = handlerWrapper;
    }

    @Override
    public void run() {
        // Only queued here, so the toast and SAVE_ASSET report come from the start of the flow and
        // do not wait for the save task or the upload to finish.
        ThreadManager.runOnUiThread(new SaveFileSuccessRunnable(handlerWrapper));
        ChatCyleRioExportHandler handler = handlerWrapper.handler;
        AssetIncreaseTaskRecord record = handler.getHandlerConfig().getExportTask().getAssetRecord();
        ArrayList<String> resultPaths = new ArrayList<>();
        if (record.getPicList() != null && !record.getPicList().isEmpty()) {
            for (AssetsPictureRecord picture : record.getPicList()) {
                resultPaths.add(picture.getResultPath());
            }
        }
        // Paths are only set when at least one picture was found; with a null or empty picture
        // list, any paths the save task already held stay in place, and prepare and start still
        // run.
        if (!resultPaths.isEmpty()) {
            ((ChatControllerImpl) ChatCyleRioExportHandler.getChatController(handler)).getSaveTask()
                    .setFilePaths(resultPaths.toArray(new String[0]));
        }
        ((ChatControllerImpl) ChatCyleRioExportHandler.getChatController(handler)).getSaveTask().prepare();
        ((ChatControllerImpl) ChatCyleRioExportHandler.getChatController(handler)).getSaveTask().start();
        handler.addAssetTask(record, null, false);
        // observeForever binds the observer to no lifecycle, so it keeps passing every later
        // SUCCESS or FAIL state to the save task.
        ChatCyleRioExportHandler.getViewModel(handler).getAssetUploadState().observeForever(new AssetUploadStateObserver(handlerWrapper));
        List<AssetsPictureRecord> picList = record.getPicList();
        // With pictures, the loading view stays up until ExportListCallback receives the upload
        // results and dismisses it; without any, it is dismissed right here.
        if (picList != null && picList.size() > 0) {
            ArrayList<Pair> pictures = new ArrayList<>();
            for (AssetsPictureRecord picture : picList) {
                pictures.add(new Pair(picture.getResultUrl(), picture.getResultPath()));
            }
            ChatController2 chatController = ChatCyleRioExportHandler.getChatController(handler);
            ExportListCallback listCallback = new ExportListCallback(handlerWrapper);
            ((ChatControllerImpl) chatController).uploadPictures(pictures, listCallback);
        } else {
            handler.dismissLoading();
        }
    }
}
