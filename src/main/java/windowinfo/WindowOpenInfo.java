package windowinfo;

/**
 * How a web view's window was opened: when (wall-clock ms), with which status (for example
 * "online") and the web view's init extra ("wv_ie"). WebViewMonitor adds these to its upload.
 */
public class WindowOpenInfo {

    private final long openTime;
    private final String openStatus;
    private final String webViewIe;

    public WindowOpenInfo(long openTime, String openStatus, String webViewIe) {
        this.openTime = openTime;
        this.openStatus = openStatus;
        this.webViewIe = webViewIe;
    }

    public long getOpenTime() {
        return openTime;
    }

    public String getOpenStatus() {
        return openStatus;
    }

    public String getWebViewIe() {
        return webViewIe;
    }
}
