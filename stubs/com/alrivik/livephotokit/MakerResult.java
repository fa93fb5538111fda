package com.alrivik.livephotokit;

/**
 * Stand-in for the live-photo native library's result of making a live photo from an image and a
 * video; the tree reads none of its fields, so it holds none.
 */
public class MakerResult {

    public MakerResult() {
    }
}
