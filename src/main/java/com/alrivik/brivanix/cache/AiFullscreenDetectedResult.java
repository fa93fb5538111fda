package com.alrivik.brivanix.cache;

/** The image a full-screen question search was made on, with its size in pixels. */
public class AiFullscreenDetectedResult extends CacheEntry {

    public int width;
    public int height;

    public AiFullscreenDetectedResult() {
        super();
    }

    public AiFullscreenDetectedResult(long lifetime) {
        super(lifetime);
    }
}
