package com.alrivik.feature.watermark;

/**
 * The cloud config of the watermark feature: whether it is on and how long a watermark request
 * may be delayed. Filled from the config's JSON; a new instance is the default (off).
 */
public class WaterMarkCmsConfig {

    /** The delay used when the config gives none or one out of range, in ms. */
    public static final long DEFAULT_REQUEST_MAX_DELAY_MS = 3000L;
    /** The longest delay accepted from the config, in ms. */
    public static final long MAX_REQUEST_MAX_DELAY_MS = 60_000L;

    private boolean enable;
    private long requestMaxDelayMs;

    public WaterMarkCmsConfig() {
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getRequestMaxDelayMs() {
        return requestMaxDelayMs;
    }

    public void setRequestMaxDelayMs(long requestMaxDelayMs) {
        this.requestMaxDelayMs = requestMaxDelayMs;
    }

    /** The configured delay when it is positive and not above the maximum, else the default. */
    public long getValidRequestMaxDelayMs() {
        if (requestMaxDelayMs > 0 && requestMaxDelayMs <= MAX_REQUEST_MAX_DELAY_MS) {
            return requestMaxDelayMs;
        }
        return DEFAULT_REQUEST_MAX_DELAY_MS;
    }
}
