/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * How a download is handled when the strategy intercepts it.
 */
package com.uc.sanixa.bandwidth;

public enum InterceptType {
    /** Let the download go. */
    PASS(0),
    /** Hold the download until it is released. */
    PENDING(1),
    /** Refuse the download. */
    REJECT(2);

    private final int value;

    InterceptType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
