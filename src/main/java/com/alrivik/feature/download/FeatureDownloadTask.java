package com.alrivik.feature.download;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * One feature download (a model or resource module) handed to the {@link DownloadManager2}: the URL,
 * its id (the URL's hash when none is set), its priority, where the file goes and the
 * {@link DownloadStateListener} told how it ends. Made with {@link FeatureDownloadTaskBuilder}.
 */
public final class FeatureDownloadTask {

    private final String url;
    private final int taskId;
    private final Priority priority;
    private final String filePath;
    private final boolean background;
    private final Map<String, String> headers;
    private final DownloadStateListener listener;

    private FeatureDownloadTask(FeatureDownloadTaskBuilder builder) {
        this.url = builder.url;
        this.taskId = builder.id != null ? builder.id : (builder.url == null ? 0 : builder.url.hashCode());
        this.priority = builder.priority == null ? Priority.NORMAL : builder.priority;
        if (!TextUtils.isEmpty(builder.filePath)) {
            this.filePath = builder.filePath;
        } else if (TextUtils.isEmpty(builder.fileName)) {
            this.filePath = builder.savePath;
        } else {
            this.filePath = builder.savePath + File.separator + builder.fileName;
        }
        this.background = builder.background;
        this.headers = builder.headers;
        this.listener = builder.listener;
    }

    public String getUrl() {
        return url;
    }

    public int getTaskId() {
        return taskId;
    }

    public Priority getPriority() {
        return priority;
    }

    /** The full path of the downloaded file. */
    public String getFilePath() {
        return filePath;
    }

    public boolean isBackground() {
        return background;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public DownloadStateListener getListener() {
        return listener;
    }

    /** Builds a task; each setter also has a short form (url, id, priority, filePath, listener). */
    public static final class FeatureDownloadTaskBuilder {

        private String url;
        private Integer id;
        private Priority priority;
        private String filePath;
        private String savePath;
        private String fileName;
        private boolean background;
        private Map<String, String> headers;
        private DownloadStateListener listener;

        public FeatureDownloadTaskBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public FeatureDownloadTaskBuilder url(String url) {
            return setUrl(url);
        }

        public FeatureDownloadTaskBuilder setId(int id) {
            this.id = id;
            return this;
        }

        public FeatureDownloadTaskBuilder id(int id) {
            return setId(id);
        }

        public FeatureDownloadTaskBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public FeatureDownloadTaskBuilder priority(Priority priority) {
            return setPriority(priority);
        }

        /** The full path of the file; takes the place of a save folder and file name. */
        public FeatureDownloadTaskBuilder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /** The folder the file is saved in; the file is named by {@link #setFileName}. */
        public FeatureDownloadTaskBuilder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public FeatureDownloadTaskBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /** Marks the download as one running in the background, not asked for by the user. */
        public FeatureDownloadTaskBuilder setBackground() {
            this.background = true;
            return this;
        }

        public FeatureDownloadTaskBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public FeatureDownloadTaskBuilder setListener(DownloadStateListener listener) {
            this.listener = listener;
            return this;
        }

        public FeatureDownloadTaskBuilder listener(DownloadStateListener listener) {
            return setListener(listener);
        }

        public FeatureDownloadTask build() {
            return new FeatureDownloadTask(this);
        }
    }
}
