package page;

import android.text.TextUtils;

/**
 * A configured page of the scan home as the home window opens it: besides its configuration, the
 * page id that deep links and the saved page state name it by.
 */
public class PageItem extends PageConfigItem {

    private String pageId;

    public PageItem() {
    }

    /** A page named by its id (the name deep links and the saved page state use). */
    public PageItem(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /** Whether this page is the one named {@code pageId}. */
    public boolean matches(String pageId) {
        return !TextUtils.isEmpty(pageId) && TextUtils.equals(this.pageId, pageId);
    }
}
