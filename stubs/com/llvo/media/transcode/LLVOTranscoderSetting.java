/*
 * Stand-in for the LLVO media SDK's transcode settings, which no public registry serves. Only the
 * levels the tree uses are here.
 */
package com.llvo.media.transcode;

public final class LLVOTranscoderSetting {

    private LLVOTranscoderSetting() {
    }

    /** The output frame size. */
    public enum OutputSizeLevel {
        VIDEO_720P
    }

    /** The output quality. */
    public enum QualityLevel {
        VIDEO_STANDARD
    }
}
