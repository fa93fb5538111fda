package com.alrivik.feature.navigation.model;

/** The answer to one icon fetch: the image bytes, or null when the fetch failed. */
public class IconResponse {

    private final byte[] data;

    public IconResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
