package com.uc.application.novel.connectcheck;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per book id, what the connectivity check of a web novel's source last found. A book that
 * has not been checked reads as UNKNOWN.
 */
public final class ConnectCheckResults {

    private static final ConnectCheckResults INSTANCE = new ConnectCheckResults();

    private final Map<String, DetectResult> results = new ConcurrentHashMap<>();

    private ConnectCheckResults() {
    }

    public static ConnectCheckResults getInstance() {
        return INSTANCE;
    }

    public DetectResult getDetectResult(String bookId) {
        if (bookId == null) {
            return DetectResult.UNKNOWN;
        }
        DetectResult result = results.get(bookId);
        return result != null ? result : DetectResult.UNKNOWN;
    }

    public void setDetectResult(String bookId, DetectResult result) {
        if (bookId == null) {
            return;
        }
        if (result == null) {
            results.remove(bookId);
        } else {
            results.put(bookId, result);
        }
    }
}
