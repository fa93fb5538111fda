package com.alrivik.feature.clouddrive.network.monitor;

/** The quality of the network as the upload monitor measures it; a higher value is worse. */
public enum NetworkQualityLevel {
    EXCELLENT(0),
    GOOD(1),
    FAIR(2),
    POOR(3),
    VERY_POOR(4),
    UNREACHABLE(5);

    private final int value;

    NetworkQualityLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
