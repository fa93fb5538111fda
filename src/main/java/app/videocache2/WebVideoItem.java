/*
 * Mutable record of one table row: key, decoded video info, update time and row id, filled by
 * queryItems and written by addOrUpdate.
 */
package app.videocache2;

import app.webvideo.WebVideoInfo;

public class WebVideoItem {
    private int id;
    private String key;
    private WebVideoInfo videoInfo;
    /**
     * Zero means unset, and addOrUpdate stores the current time instead.
     */
    private long updateTime = 0;

    public String getKey() {
        return this.key;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public WebVideoInfo getVideoInfo() {
        return this.videoInfo;
    }

    public void setId(int i) {
        this.id = i;
    }

    public void setKey(String str) {
        this.key = str;
    }

    public void setUpdateTime(long j) {
        this.updateTime = j;
    }

    public void setVideoInfo(WebVideoInfo webVideoInfo) {
        this.videoInfo = webVideoInfo;
    }

    @Override
    public String toString() {
        // The key is printed under the label url.
        return "WebVideoItem{id=" + this.id + ", url='" + this.key + "', videoInfo='" + this.videoInfo + "', updateTime=" + this.updateTime + '}';
    }
}
