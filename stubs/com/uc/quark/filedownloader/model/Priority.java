/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 */
package com.uc.quark.filedownloader.model;

/**
 * How soon a download task is started relative to the others waiting: URGENT first, then
 * IMPORTANT, HIGH and NORMAL. A larger value goes earlier.
 */
public enum Priority {
    NORMAL(0),
    HIGH(1),
    IMPORTANT(2),
    URGENT(3);

    private final int value;

    Priority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
