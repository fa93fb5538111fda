package com.alrivik.feature.qkasr;

import android.text.TextUtils;

import asrcore.AsrLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the speech-recognition service manager (recorder + recognition socket are a
 * device/server subsystem the tree does not hold). It keeps the address the search page asks it to
 * pre-connect to, so a later session can use it; no connection is made.
 */
public class QkAsrManager {
    private static final String TAG = "QkAsrManager";

    private static volatile QkAsrManager sInstance;

    private String preloadedWsUrl;

    private AsrEventCallback asrEventCallback;

    private final java.util.List<AsrEventCallback> eventCallbacks = new java.util.concurrent.CopyOnWriteArrayList<>();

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

    public synchronized void setAsrEventCallback(AsrEventCallback callback) {
        asrEventCallback = callback;
    }

    /** Adds a callback that hears every session event besides the one set by setAsrEventCallback. */
    public void addEventCallback(AsrEventCallback callback) {
        if (callback != null && !eventCallbacks.contains(callback)) {
            eventCallbacks.add(callback);
        }
    }

    /** No recognition service to reach: the session ends at once with a connection error. */
    public void startVad(String tag, String bizName, QkASRConstants.SendAudioType sendAudioType, Map<String, Object> options) {
        AsrLog.info(TAG, "startVad: " + bizName);
        reportNoService(tag);
    }

    public void startP2T(String tag, String bizName, QkASRConstants.SendAudioType sendAudioType, Map<String, Object> options) {
        AsrLog.info(TAG, "startP2T: " + bizName);
        reportNoService(tag);
    }

    /** Nothing is recording, so there is nothing to stop. */
    public boolean stopRecognition() {
        return false;
    }

    private void reportNoService(String tag) {
        AsrEventCallback callback = asrEventCallback;
        if (callback != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("tag", tag);
            callback.onASREvent(tag, QkASRConstants.ASREvent.EVENT_CONNECTION_ERROR, null, param);
        }
        for (AsrEventCallback extra : eventCallbacks) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("tag", tag);
            extra.onASREvent(tag, QkASRConstants.ASREvent.EVENT_CONNECTION_ERROR, null, param);
        }
    }
}
