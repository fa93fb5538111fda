package com.alrivik.brivanix.utils;

/**
 * What compressing (and uploading) an image gave: the address of the compressed image.
 */
public class CompressResult {
    public String url;

    public CompressResult() {
    }

    public CompressResult(String url) {
        this.url = url;
    }
}
