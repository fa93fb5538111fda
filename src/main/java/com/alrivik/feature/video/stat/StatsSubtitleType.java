package com.alrivik.feature.video.stat;

/**
 * The kinds of imported subtitle files reported with the subtitle import stats: text subtitles
 * and image (SUP) subtitles.
 */
public enum StatsSubtitleType {
    EXTERNAL,
    EXTERNAL_SUP
}
