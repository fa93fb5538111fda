package com.alrivik.feature.solvirex.bean.series;

/**
 * A mini series (short drama): its id, name, how many episodes it has and its vertical cover.
 */
public class MiniSeries {

    private String id = "";
    private String name;
    private int episodeTotalCount;
    private String vCoverUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id != null ? id : "";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEpisodeTotalCount() {
        return episodeTotalCount;
    }

    public void setEpisodeTotalCount(int episodeTotalCount) {
        this.episodeTotalCount = episodeTotalCount;
    }

    public String getVCoverUrl() {
        return vCoverUrl;
    }

    public void setVCoverUrl(String vCoverUrl) {
        this.vCoverUrl = vCoverUrl;
    }
}
