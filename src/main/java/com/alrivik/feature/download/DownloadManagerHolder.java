package com.alrivik.feature.download;

/**
 * Holds the app's one download manager for the features that download their own resources (AI
 * chat resources, model files, previews). It is made on first use.
 */
public final class DownloadManagerHolder {

    private static final DownloadManagerHolder INSTANCE = new DownloadManagerHolder();

    private volatile DownloadManager2 manager;

    private DownloadManagerHolder() {
    }

    public static DownloadManagerHolder getInstance() {
        return INSTANCE;
    }

    public DownloadManager2 getDownloadManager() {
        DownloadManager2 current = manager;
        if (current == null) {
            synchronized (this) {
                current = manager;
                if (current == null) {
                    current = new DownloadManagerImpl();
                    manager = current;
                }
            }
        }
        return current;
    }

    /** Same as {@link #getDownloadManager()}. */
    public DownloadManager2 getManager() {
        return getDownloadManager();
    }
}
