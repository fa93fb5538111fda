package com.alrivik.feature.clouddrive.download.utils;

/** Where a cloud folder download comes from, with the source name the download carries. */
public enum CloudDownloadSource {
    MOBILE_AUDIO_LIST("mobile_audio_list"),
    VIDEO_SERIES("video_series");

    private final String source;

    CloudDownloadSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
