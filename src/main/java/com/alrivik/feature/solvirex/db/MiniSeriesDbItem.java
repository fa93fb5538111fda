package com.alrivik.feature.solvirex.db;

/**
 * One stored mini series: the series, the episode the user reached and where in it, and when it
 * was last stored. It is read from and written to pages as JSON, so it keeps plain properties.
 */
public class MiniSeriesDbItem {

    /** Stored from the player's watch history; pages may store other kinds (e.g. follows). */
    public static final int TYPE_HISTORY = 1;

    private String seriesId;
    private String seriesName;
    private int type;
    private int episodeTotalCount;
    private int episodeNo;
    private String coverUrl;
    /** Position in the episode, in seconds. */
    private double playTime;
    /** When the item was stored, in milliseconds since the epoch. */
    private long updateTime;

    public MiniSeriesDbItem() {
    }

    public static MiniSeriesDbItem create(String seriesId, String seriesName, int type, int episodeTotalCount,
                                          int episodeNo, String coverUrl, double playTime, long updateTime) {
        MiniSeriesDbItem item = new MiniSeriesDbItem();
        item.seriesId = seriesId;
        item.seriesName = seriesName;
        item.type = type;
        item.episodeTotalCount = episodeTotalCount;
        item.episodeNo = episodeNo;
        item.coverUrl = coverUrl;
        item.playTime = playTime;
        item.updateTime = updateTime;
        return item;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEpisodeTotalCount() {
        return episodeTotalCount;
    }

    public void setEpisodeTotalCount(int episodeTotalCount) {
        this.episodeTotalCount = episodeTotalCount;
    }

    public int getEpisodeNo() {
        return episodeNo;
    }

    public void setEpisodeNo(int episodeNo) {
        this.episodeNo = episodeNo;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public double getPlayTime() {
        return playTime;
    }

    public void setPlayTime(double playTime) {
        this.playTime = playTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "MiniSeriesDbItem{seriesId=" + seriesId + ", episodeNo=" + episodeNo + ", playTime=" + playTime + '}';
    }
}
