package aisearch;

/**
 * The style the search page was opened in (the page_style of its opening params, 0 by default)
 * and the ids of the page shown, which the search page's stats carry along.
 */
public final class SearchPageStyleManager {
    public static final SearchPageStyleManager INSTANCE = new SearchPageStyleManager();

    private volatile int style;
    private volatile String pageId = "";
    private volatile String subPageId = "";

    private SearchPageStyleManager() {
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getPageId() {
        return pageId;
    }

    public String getSubPageId() {
        return subPageId;
    }
}
