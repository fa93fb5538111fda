package pagestyle;

import android.text.TextUtils;

import com.alrivik.feature.searchweb.model.SearchSwitchPageStyleCmsData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page styles of search result pages, by the page's tab id (its query or URL). The tree names
 * no remote key for them, so the table starts empty and every page keeps the default style.
 */
public final class SearchPageProcessCenter {

    private static final SearchPageProcessCenter INSTANCE = new SearchPageProcessCenter();

    private final Map<String, SearchSwitchPageStyleCmsData> styles = new ConcurrentHashMap<>();

    private SearchPageProcessCenter() {
    }

    public static SearchPageProcessCenter getInstance() {
        return INSTANCE;
    }

    /** The style of the page opened for this tab id; null when it has none. */
    public SearchSwitchPageStyleCmsData getPageStyle(String tabId) {
        return TextUtils.isEmpty(tabId) ? null : styles.get(tabId);
    }
}
