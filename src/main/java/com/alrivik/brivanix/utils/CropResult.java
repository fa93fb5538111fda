package com.alrivik.brivanix.utils;

/**
 * What cropping or compressing an image gave: the written file and the address under which the
 * best version of the image can be fetched.
 */
public class CropResult {
    /** Path of the written image file. */
    public String outputPath;
    /** Address of the best version of the image, when one was uploaded. */
    public String bestUrl;

    public CropResult() {
    }

    public CropResult(String outputPath, String bestUrl) {
        this.outputPath = outputPath;
        this.bestUrl = bestUrl;
    }
}
