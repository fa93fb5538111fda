package com.alrivik.feature.clouddrive.reporter.impl;

import com.alrivik.feature.video.VideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Requests the resource hint of a playing web video on a worker thread and hands it (or null) to
 * the callback. The player is held weakly; nothing is requested once it is gone.
 */
public class HintTask implements Runnable {
    private final WeakReference<VideoPlayer> player;
    private final String url;
    private final String referer;
    private final String taskId;
    private final String downloadId;
    private final ArrayList<Integer> tsNoList;
    private final String cachePath;
    private final com.alrivik.feature.clouddrive.reporter.HintResultCallback callback;

    public HintTask(VideoPlayer player, String url, String referer, String taskId, String downloadId,
                    ArrayList<Integer> tsNoList, String cachePath,
                    com.alrivik.feature.clouddrive.reporter.HintResultCallback callback) {
        this.player = new WeakReference<>(player);
        this.url = url;
        this.referer = referer;
        this.taskId = taskId;
        this.downloadId = downloadId;
        this.tsNoList = tsNoList;
        this.cachePath = cachePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (player.get() == null) {
            return;
        }
        String hint = new PlayResourceHintHandler().requestHint(url, referer, taskId, downloadId, tsNoList, cachePath);
        if (callback != null) {
            callback.onResult(hint);
        }
    }
}
