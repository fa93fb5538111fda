package feedinfo;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/** What is known about one search feed web view: the page it shows and the window holding it. */
public class SgiFeedInfo {

    private PageInfo pageInfo;
    private AbsWindow window;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public AbsWindow getWindow() {
        return window;
    }

    public void setWindow(AbsWindow window) {
        this.window = window;
    }
}
