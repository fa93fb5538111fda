package webextension;

import com.uc.nezha.plugin.AbstractWebPlugin;

import search.params.SearchWindowParams;

/**
 * The search context of an SGI search page, kept by the page's web container as a plugin: the
 * search text and the query the search started from, the trace id, the window params, the text
 * now in the search box and the page's url and tab. A tab is known by the url it was opened for
 * (as the search channel keeps its tabs), so updating the url as the tab's url also sets the tab
 * id. The tree gives no page-side interface for this context, so it is only kept here; the
 * presenter reads back the tab id.
 */
public class WebViewExtension extends AbstractWebPlugin {

    private String searchText;
    private String originalQuery;
    private String traceId;
    private SearchWindowParams windowParams;
    private String inputText;
    private String url;
    private String tabId;

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setOriginalQuery(String originalQuery) {
        this.originalQuery = originalQuery;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setWindowParams(SearchWindowParams windowParams) {
        this.windowParams = windowParams;
    }

    /** The text now in the search box. */
    public void updateInput(String text) {
        this.inputText = text;
    }

    /** The page's url; when asTab, it is also the url of the page's tab, so it becomes the tab id. */
    public void updateUrl(String url, boolean asTab) {
        this.url = url;
        if (asTab) {
            this.tabId = url;
        }
    }

    public String getTabId() {
        return tabId;
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
    }

    @Override
    protected void onUnload() {
        inputText = null;
    }

    @Override
    public void onSettingChanged(String key) {
    }
}
