/*
 * Starts one file download through the shared DownloadTaskManager, keyed by sameKey or, when that
 * is empty, by the URL. An existing task under a non-empty sameKey is removed first; a task is
 * then created with one retry, given an optional folder and file name, saved, given a callback
 * that forwards to the caller, and started.
 */
package com.veltatix.editor.common.asset;

import android.text.TextUtils;

import callback.DownloadCallback;
import download.DownloadTaskManager;

import com.google.gson.Gson;
import com.veltatix.net.model.Progress;
import com.veltatix.net.request.GetRequest;
import com.veltatix.net.server.download.DownloadTask;

import java.io.File;
import java.util.UUID;

/**
 * 资源文件下载帮助类
 */
public final class AssetDownloader {

    static {
        String.valueOf(UUID.randomUUID());
    }

    /**
     * The instance is built in the holder's static block, on first use of the holder.
     */
    public static AssetDownloader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    static final class SingletonHolder {
        static AssetDownloader INSTANCE;

        static {
            INSTANCE = new AssetDownloader();
            Gson gson = new Gson();
        }
    }

    public void downloadFile(String sameKey,
                             String url, String folder,
                             String fileName,
                             DownloadCallback listener) {

        String key;
        // Removal happens before the URL check, so an empty URL with a sameKey drops the old task
        // and starts nothing.
        if (!TextUtils.isEmpty(sameKey) && DownloadTaskManager.getInstance().hasTask(sameKey)) {
            DownloadTaskManager.getInstance().removeTask(sameKey);
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // For example, an empty sameKey with a URL uses the URL as both task key and listener key.
        if (!TextUtils.isEmpty(sameKey)) {
            key = sameKey;
        } else {
            key = url;
        }
        DownloadTask downloadTask = DownloadTaskManager.createTask(key, new GetRequest<File>(url).retryCount(1));
        Progress progress = downloadTask.progress;
        // Null or blank folder and file name are ignored, leaving the task's own values.
        if (folder != null && !TextUtils.isEmpty(folder.trim())) {
            progress.folder = folder;
        }

        if (fileName != null && !TextUtils.isEmpty(fileName.trim())) {
            progress.fileName = fileName;
        }

        // Saved before the listener is added and the task started.
        downloadTask.save();

        downloadTask.listeners.put(key, new DownloadCallback(key) {
            @Override
            public void onProgress(Progress progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onFinish(Object result, Progress progress) {
                File file = (File) result;
                if (listener != null) {
                    listener.onFinish(file, progress);
                }
                // After finish or stop the callback removes itself by its tag; onError leaves it
                // registered.
                downloadTask.listeners.remove(tag);
            }

            @Override
            public void onStop(Progress progress) {
                if (listener != null) {
                    listener.onStop(progress);
                }
                downloadTask.listeners.remove(tag);
            }

            @Override
            public void onError(Progress progress) {
                if (listener != null) {
                    listener.onError(progress);
                }
            }
        });
        downloadTask.start();
    }


    public static final int DEFAULT_FLAG = 0;
}
