package com.alrivik.feature.qkasr;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Receives the recognition session events of {@link QkAsrManager}: the session tag, the event,
 * the error (null when none) and the event's values (text, volume, round id, ...).
 */
public interface AsrEventCallback {
    void onASREvent(String tag, QkASRConstants.ASREvent event, JSONObject error, HashMap<String, Object> param);
}
