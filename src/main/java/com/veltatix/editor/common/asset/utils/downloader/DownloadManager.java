/*
 * Coordinates multi-file download requests. A DownloadRequest2 collects files keyed by url. A
 * DownloadTask2 splits a progress budget across the undone files, marks files already on disk as
 * finished and hands the rest to AssetDownloader with one DownloadCallback each. Callbacks publish
 * start, progress, success and failure through the task's observable, where a ForwardingListener
 * relays them to the single listener given to setDownloader; on success or failure it also removes
 * the task from the key-indexed map and detaches itself. setDownloader must be called before
 * events arrive, since the relay uses that listener without a null check.
 */
package com.veltatix.editor.common.asset.utils.downloader;

import android.text.TextUtils;

import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.editor.common.asset.AssetDownloader;

import httpclient.HttpClientManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

/**
 * 下载管理者
 */
public class DownloadManager {
    private DownloadListener2 downloader;
    /**
     * Live tasks by request key; an entry leaves only when a success or failure is relayed.
     */
    private Map<String, DownloadTask2> tasks = new HashMap();

    /**
     * 文件实体
     */
    public static class FileEntry {
        /**
         * Set when the file is found on disk, downloaded, or skipped for an empty url; start
         * leaves done entries untouched.
         */
        public boolean done;
        /**
         * This file's share of the progress budget so far, summed by DownloadCallback.onProgress.
         */
        public int progress;
        public String tag;
        public String url;
        /**
         * A target directory until the file is found or downloaded, then the full file path.
         */
        public String path;
    }

    public static class DownloadRequest2<T> {
        Map<String, FileEntry> files = new HashMap();
        String key;
        T result;

        /**
         * 下载请求类
         *
         * @param key 请求标识
         */
        public DownloadRequest2(String key) {
            this.key = key;
        }

        public void addFile(String url, String path) {
            FileEntry entry = new FileEntry();
            entry.url = url;
            entry.path = path;
            entry.tag = "";
            // Keyed by url, so adding the same url twice keeps only the later entry.
            this.files.put(url, entry);
        }

        public T getResult() {
            return this.result;
        }

        public Map<String, FileEntry> getFiles() {
            return this.files;
        }

        public void setResult(T result) {
            this.result = result;
        }
    }

    public static class DownloadTask2 {
        final DownloadObservable observable;
        final DownloadRequest2 request;
        private DownloadListener2 listener;
        private final List<String> tags;
        private float totalProgress;

        public DownloadTask2(DownloadRequest2 request) {
            // Default progress budget; startDownload overwrites it before calling start.
            this.totalProgress = 100.0f;
            this.tags = new ArrayList();
            this.request = request;
            this.observable = new DownloadObservable();
        }

        /**
         * Cancels each queued and running OkHttp call whose request tag equals a tag recorded by
         * start, which is the url followed by the request key.
         */
        public void cancelCalls() {
            for (final String tag : this.tags) {
                AssetDownloader.getInstance();
                HttpClientManager instance = HttpClientManager.getInstance();
                if (tag != null) {
                    for (Call call : instance.getOkHttpClient().dispatcher().queuedCalls()) {
                        if (tag.equals(call.request().tag())) {
                            call.cancel();
                        }
                    }
                    for (Call call : instance.getOkHttpClient().dispatcher().runningCalls()) {
                        if (tag.equals(call.request().tag())) {
                            call.cancel();
                        }
                    }
                }
            }
        }

        public DownloadTask2 attachListener(DownloadListener2 downloaderListener) {
            this.observable.registerObserver(downloaderListener);
            this.listener = downloaderListener;
            return this;
        }

        public String start() {
            Map<String, FileEntry> map;
            String key;
            DownloadRequest2 request = this.request;
            // When the request has no files, nothing is queued and no event is posted, but the key
            // is still returned.
            if (request != null && (map = request.files) != null && !map.isEmpty()) {
                Set<Map.Entry<String, FileEntry>> entrySet = request.files.entrySet();
                int i = 0;
                if (entrySet != null && !entrySet.isEmpty()) {
                    for (Map.Entry<String, FileEntry> entry : entrySet) {
                        if (!entry.getValue().done) {
                            i++;
                        }
                    }
                }
                // Guards the division when every entry is already done; e.g. a budget of 100 over
                // 3 undone files gives 33.33 per file.
                if (i == 0) {
                    i = 1;
                }
                float progressPerFile = this.totalProgress / i;
                ArrayList<FileEntry> pending = new ArrayList();
                for (Map.Entry<String, FileEntry> entry : entrySet) {
                    if (!entry.getValue().done) {
                        String name = entry.getValue().url;
                        // Entries with an empty url are not queued; they are marked done here.
                        if (!TextUtils.isEmpty(name)) {
                            // The file name is the last url segment, e.g. a url ending in /a/b.zip
                            // gives b.zip; a url made only of slashes splits to nothing and is
                            // queued for download.
                            String[] split = name.split("/");
                            if (split.length > 0) {
                                name = split[split.length - 1];
                            } else {
                                name = null;
                            }
                            // 本地已存在的文件直接标记为完成，其余的加入待下载列表
                            if (TextUtils.isEmpty(name) || !new File(entry.getValue().path + File.separator + name).exists()) {
                                pending.add(entry.getValue());
                            } else {
                                entry.getValue().path = entry.getValue().path + File.separator + name;
                                entry.getValue().done = true;
                                entry.getValue().progress = (int) progressPerFile;
                            }
                        } else {
                            entry.getValue().done = true;
                            entry.getValue().progress = (int) progressPerFile;
                        }
                    }
                }
                // If nothing needs downloading, listeners get progress 100 and then success
                // without any network call.
                boolean isEmpty = pending.isEmpty();
                key = request.key;
                if (isEmpty) {
                    DownloadObservable downloadObservable = this.observable;
                    ThreadUtils.runOnUiThread(new DownloadObservable$2(downloadObservable, key, 100, request));
                    ThreadUtils.runOnUiThread(new DownloadObservable$3(downloadObservable, key, request));
                } else {
                    for (FileEntry fileEntry : pending) {
                        String url = fileEntry.url;
                        // The tag joins url and key so cancelCalls can find this task's calls; the
                        // callback itself is given the bare url as its tag.
                        String tag = fileEntry.url + key;
                        this.tags.add(tag);
                        AssetDownloader.getInstance().downloadFile(tag, url, fileEntry.path, fileEntry.tag, new DownloadCallback(this, fileEntry.url, fileEntry, entrySet, key, progressPerFile));
                    }
                }
            }
            // Returns the request key, which startDownload uses as this task's map key.
            return this.request.key;
        }

        /**
         * Unregisters only the most recently attached listener; with none attached nothing
         * happens.
         */
        public void detachListener() {
            DownloadListener2 downloaderListener = this.listener;
            if (downloaderListener != null) {
                this.observable.unregisterObserver(downloaderListener);
            }
        }
    }

    /**
     * The budget given here replaces the default 100 before start splits it across files.
     */
    public <T> void startDownload(DownloadRequest2<T> downloadRequest, int totalProgress) {
        DownloadTask2 downloadTask = new DownloadTask2(downloadRequest);
        downloadTask.attachListener(new ForwardingListener());
        downloadTask.totalProgress = (float) totalProgress;
        String start = downloadTask.start();
        this.tasks.put(start, downloadTask);
    }

    public void setDownloader(DownloadListener2 downloaderListener) {
        this.downloader = downloaderListener;
    }

    /**
     * Relays each task event to the manager's listener; success and failure also end the task's
     * tracking.
     */
    class ForwardingListener<T> extends DownloadListener2<T> {
        ForwardingListener() {}

        @Override
        public void onSuccess(String key, DownloadRequest2<T> request) {
            DownloadManager.this.downloader.onSuccess(key, request);
            // Detaching during the observable's reverse loop is harmless, since removing the
            // current index does not shift the earlier ones still to be visited.
            DownloadTask2 downloadTask = (DownloadTask2) DownloadManager.this.tasks.remove(key);
            if (downloadTask != null) {
                downloadTask.detachListener();
            }
        }

        @Override
        public void onFailure(String key, DownloadRequest2<T> request) {
            DownloadManager.this.downloader.onFailure(key, request);
            DownloadTask2 downloadTask = (DownloadTask2) DownloadManager.this.tasks.remove(key);
            if (downloadTask != null) {
                downloadTask.detachListener();
            }
        }

        @Override
        public void onProgress(String key, int progress, DownloadRequest2<T> request) {
            // The multiply by 1.0 leaves the value unchanged once truncated back to int.
            DownloadManager.this.downloader.onProgress(key, (int) (((float) progress) * 1.0f), request);
        }

        @Override
        public void onStart(String key, DownloadRequest2<T> request) {
            DownloadManager.this.downloader.onStart(key, request);
        }
    }
}
