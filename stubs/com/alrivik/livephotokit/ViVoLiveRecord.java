package com.alrivik.livephotokit;

/**
 * Stand-in for the live-photo native library's record of a parsed vivo live-photo file; the tree
 * reads none of its fields, so it holds none.
 */
public class ViVoLiveRecord {

    public ViVoLiveRecord() {
    }
}
