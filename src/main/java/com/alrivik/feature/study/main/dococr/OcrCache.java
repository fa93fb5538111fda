package com.alrivik.feature.study.main.dococr;

import org.json.JSONObject;

/**
 * Key-value store for OCR results of one session.
 */
public interface OcrCache {

    void removeCache(String key);

    void clearAll();

    JSONObject readJsonCache(String key);

    void putJsonCache(String key, JSONObject json);

    String readStringCache(String key);

    boolean isReady();

    void putStringCache(String key, String value);
}
