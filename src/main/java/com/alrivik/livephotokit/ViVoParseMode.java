package com.alrivik.livephotokit;

/** How a vivo motion photo is parsed. */
public enum ViVoParseMode {
    /** Only the file itself is read to find the video part; no other store is asked. */
    CHECK_FILE_ONLY
}
