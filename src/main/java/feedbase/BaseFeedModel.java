package feedbase;

/**
 * A video feed's data: where it was opened from (feed source) and how its refreshes are
 * reported (refresh type).
 */
public abstract class BaseFeedModel {
    private String feedSource = "";
    private String refreshType = "";

    public String getFeedSource() {
        return feedSource;
    }

    public void setFeedSource(String feedSource) {
        this.feedSource = feedSource == null ? "" : feedSource;
    }

    public String getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(String refreshType) {
        this.refreshType = refreshType == null ? "" : refreshType;
    }
}
