package com.veltatix.engine.utils;

/**
 * The editor engine's copy of the current id that the host's editor callback reports
 * (see DelegatingEditorCallback.setCallback).
 */
public final class EngineContext {

    private static volatile String currentId = "";

    private EngineContext() {
    }

    public static void setCurrentId(String id) {
        currentId = id;
    }

    public static String getCurrentId() {
        return currentId;
    }
}
