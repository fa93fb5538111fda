package navhistory;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryRecord;

/**
 * Navigation history: pages opened straight from the search page (a suggested site) go into the
 * web history kept by {@link HistoryDataManager}. The records hold no icon, so the icon is not
 * stored.
 */
public final class NavHistoryManager {

    private static final NavHistoryManager INSTANCE = new NavHistoryManager();

    private NavHistoryManager() {
    }

    public static NavHistoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds a visit of the URL; the title falls back to the URL. The callback, when given, learns
     * whether a record was added (an empty URL adds none).
     */
    public void add(String title, String url, boolean incognito, String icon, ValueCallback<Boolean> callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onReceiveValue(Boolean.FALSE);
            }
            return;
        }
        HistoryRecord record = new HistoryRecord();
        record.setUrl(url);
        record.setTitle(TextUtils.isEmpty(title) ? url : title);
        record.setIncognitoFlag(incognito ? "1" : "0");
        HistoryDataManager.getInstance().addRecord(record);
        if (callback != null) {
            callback.onReceiveValue(Boolean.TRUE);
        }
    }
}
