package com.alrivik.feature.study.edit.result.domain;

/**
 * Told when a capture session that adds pages to the result ends, by its session id; pending
 * page work waits until the pages it added have been completed.
 */
public interface AddMorePageData {

    void onSessionEnd(String sessionId);
}
