package com.alrivik.feature.solvirex.bean.series;

import androidx.annotation.Nullable;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

/**
 * One episode of a mini series, played in the video flow in episode order.
 */
public class MiniSeriesArticle extends QkVideoPlayArticle {

    private MiniSeriesEpisodeInfo episodeInfo = new MiniSeriesEpisodeInfo();
    @Nullable
    private MiniSeries series;
    /** Where the flow was opened from. */
    private String entry;

    public MiniSeriesEpisodeInfo getEpisodeInfo() {
        return episodeInfo;
    }

    public void setEpisodeInfo(MiniSeriesEpisodeInfo episodeInfo) {
        this.episodeInfo = episodeInfo != null ? episodeInfo : new MiniSeriesEpisodeInfo();
    }

    @Nullable
    public MiniSeries getSeries() {
        return series;
    }

    public void setSeries(@Nullable MiniSeries series) {
        this.series = series;
    }

    /** The series' name, null when the series is unknown. */
    @Nullable
    public String getSeriesName() {
        return series != null ? series.getName() : null;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }
}
