package datasource;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;

import java.util.List;

import resultcallback.ResultCallback;

/**
 * Turns the history list that HistoryDataManager.queryHistory answers with into its count for the
 * wrapped callback.
 */
public final class HistoryCallbackAdapter implements ValueCallback<List<HistoryItem>> {
    private final ResultCallback callback;

    public HistoryCallbackAdapter(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(List<HistoryItem> items) {
        callback.result(items == null ? 0 : items.size());
    }
}
