package supernatant;

/**
 * What a supernatant (floating page) dialog shows, sent with MSG_SHOW_SUPERNATANT_DIALOG: the page
 * url, the id of the window that asked for it, and the page's style flags (show_loading,
 * show_timing; 0 when not given).
 */
public class SupernatantInfo {
    private String url;
    private int windowId;
    private int showLoading;
    private int showTiming;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWindowId() {
        return windowId;
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }

    public int getShowLoading() {
        return showLoading;
    }

    public void setShowLoading(int showLoading) {
        this.showLoading = showLoading;
    }

    public int getShowTiming() {
        return showTiming;
    }

    public void setShowTiming(int showTiming) {
        this.showTiming = showTiming;
    }
}
