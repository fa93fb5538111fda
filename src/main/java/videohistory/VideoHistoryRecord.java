package videohistory;

import videosync.LocalSyncItem;

/**
 * One entry of the local video play history: which video (its page and own url, title), where
 * it was played from, the episode and position reached, and when. Records are told apart by the
 * video url, or the page url when there is none.
 */
public class VideoHistoryRecord implements LocalSyncItem {
    private int type;
    private String pageUrl;
    private String videoUrl;
    private String title;
    private int position;
    private int index;
    private long time;
    /** The record's id in the cloud sync; 0 while it has not been synced. */
    private long syncId;

    /** Where the video was played from (the player's source). */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The page the video was on. */
    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /** The video's own url. */
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Play position in milliseconds. */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Episode index in a series. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** When it was played, in milliseconds since the epoch; 0 when unknown. */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public long getSyncId() {
        return syncId;
    }
}
