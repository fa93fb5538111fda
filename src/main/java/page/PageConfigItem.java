package page;

/**
 * A page of the scan home as its configuration describes it: the url (or deep link) it stands
 * for, its type ("main" is the capture page; other types are web, hybrid or flutter pages) and
 * the id of its tab in the bottom bar.
 */
public class PageConfigItem {

    private String url;
    private String type;
    private String tabId;

    public PageConfigItem() {
    }

    public PageConfigItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }
}
