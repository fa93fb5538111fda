package com.uc.browser.download.downloader.impl.data;

/** A block of received data: the bytes and how many of them are valid. */
public class Buffer {
    public final byte[] data;
    public int length;

    public Buffer(int capacity) {
        data = new byte[capacity];
    }

    public int capacity() {
        return data.length;
    }
}
