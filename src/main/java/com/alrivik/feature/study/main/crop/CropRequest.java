package com.alrivik.feature.study.main.crop;

/**
 * Asks the edit page to open the crop of its photo; the time of the request tells two requests
 * apart.
 */
public final class CropRequest {

    private final long requestedAt = System.currentTimeMillis();

    public long getRequestedAt() {
        return requestedAt;
    }
}
