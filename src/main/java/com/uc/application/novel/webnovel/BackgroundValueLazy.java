package com.uc.application.novel.webnovel;

import com.uc.sdk.cms.CMSService;

import org.json.JSONObject;

/**
 * Values of the web novel worker that are read once, when first asked: the worker's version
 * (CMS "web_novel_worker_version"). Also the type of a worker request as the reports see it.
 */
public final class BackgroundValueLazy {
    static final String KEY_WORKER_VERSION = "web_novel_worker_version";

    private static volatile BackgroundValueLazy sInstance;

    private final String workerVersion;

    private BackgroundValueLazy() {
        String version = CMSService.getInstance().getParamConfig(KEY_WORKER_VERSION, "");
        workerVersion = version != null ? version : "";
    }

    public static BackgroundValueLazy get() {
        if (sInstance == null) {
            synchronized (BackgroundValueLazy.class) {
                if (sInstance == null) {
                    sInstance = new BackgroundValueLazy();
                }
            }
        }
        return sInstance;
    }

    public String workerVersion() {
        return workerVersion;
    }

    /** A request to the worker: its action, payload, priority, and how often it was sent. */
    public static class BackupDeviceStore {
        public final String action;
        public final JSONObject payload;
        public final int priority;
        public int reqTimes;

        public BackupDeviceStore(String action, JSONObject payload, int priority) {
            this.action = action;
            this.payload = payload;
            this.priority = priority;
        }
    }
}
