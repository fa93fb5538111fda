package com.alrivik.feature.study.main.dococr;

/**
 * Where OCR tasks of a result session come from, told when a task's pure data is ready: the
 * session and page it belongs to, its html and text, its business type and task version.
 */
public interface OcrTaskSource {

    void onPureDataCallback(String sessionId, String indexKey, int index, String http, String url, String bizType, int taskIndex);
}
