package feedinfo;

/** The page a search feed web view shows: its url and the id of the web view showing it. */
public class PageInfo {

    private final String url;
    private final int webViewId;

    public PageInfo(String url, int webViewId) {
        this.url = url;
        this.webViewId = webViewId;
    }

    public String getUrl() {
        return url;
    }
}
