package com.alrivik.feature.solvirex.bean.series;

/**
 * One episode of a mini series: its id, its number in the series and the series it belongs to.
 */
public class MiniSeriesEpisodeInfo {

    private String episodeId;
    private int episodeNo;
    private String seriesId;

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public int getEpisodeNo() {
        return episodeNo;
    }

    public void setEpisodeNo(int episodeNo) {
        this.episodeNo = episodeNo;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }
}
