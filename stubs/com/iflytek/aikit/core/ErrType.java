package com.iflytek.aikit.core;

/**
 * Stand-in for the speech SDK's error kinds (the SDK is served by no registry). The stand-in SDK
 * only ever fails its licence check, so AUTH is the one kind it reports.
 */
public enum ErrType {
    AUTH(0);

    private final int value;

    ErrType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
