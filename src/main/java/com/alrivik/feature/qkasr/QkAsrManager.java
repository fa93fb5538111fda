package com.alrivik.feature.qkasr;

import android.text.TextUtils;

import asrcore.AsrLog;

/**
 * Plain stand-in for the speech-recognition service manager (recorder + recognition socket are a
 * device/server subsystem the tree does not hold). It keeps the address the search page asks it to
 * pre-connect to, so a later session can use it; no connection is made.
 */
public class QkAsrManager {
    private static final String TAG = "QkAsrManager";

    private static volatile QkAsrManager sInstance;

    private String preloadedWsUrl;

    public static QkAsrManager getInstance() {
        if (sInstance == null) {
            synchronized (QkAsrManager.class) {
                if (sInstance == null) {
                    sInstance = new QkAsrManager();
                }
            }
        }
        return sInstance;
    }

    /** Remembers the recognition service address to pre-connect to; an empty address is ignored. */
    public synchronized void preloadModel(String wsUrl) {
        if (TextUtils.isEmpty(wsUrl)) {
            return;
        }
        preloadedWsUrl = wsUrl;
        AsrLog.info(TAG, "preloadModel: " + wsUrl);
    }
}
