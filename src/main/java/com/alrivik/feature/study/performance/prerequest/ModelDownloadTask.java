/*
 * Source for the model readiness check. When the stored model for modelName validates, it emits
 * true and completes at once. Otherwise it starts a download and leaves the emitter to a
 * GraphDownloadListener. Either way it first records "graph_exist" as "1" or "0" in the shared
 * statMap.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.os.SystemClock;

import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

import java.util.HashMap;

import reactive.Emitter2;
import rxcore.ObservableOnSubscribe;

/**
 * 模型文件检查与下载任务
 */
public final class ModelDownloadTask implements ObservableOnSubscribe {

    public final String modelName;
    public final HashMap statMap;

    public ModelDownloadTask(String modelName, HashMap statMap) {
        this.modelName = modelName;
        this.statMap = statMap;
    }

    @Override
    public final void subscribe(Emitter2 emitter) {
        MNNDownloadManager manager = MNNDownloadManager.getInstance();
        String modelName = this.modelName;
        DownloadData.ModelInfo info = manager.getModelInfo(modelName, true);
        HashMap statMap = this.statMap;
        // validate() returning null counts as a valid model, and touch is called before the value
        // is emitted.
        if (info != null && info.validate() == null) {
            statMap.put("graph_exist", "1");
            info.touch();
            emitter.onNext(true);
            emitter.onComplete();
        } else {
            statMap.put("graph_exist", "0");
            // The uptime taken just before the download call is handed to the listener as the
            // request start time.
            long requestTime = SystemClock.uptimeMillis();
            MNNDownloadManager.getInstance().download(modelName, "preload", true,
                    new GraphDownloadListener(modelName, statMap, requestTime, emitter), true);
        }
    }
}
