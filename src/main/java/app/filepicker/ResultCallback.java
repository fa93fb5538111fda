/*
 * Holds an adapter, three lists, a token and a follow-up callback. When a Boolean value arrives,
 * it passes all of them plus that value to FilePickerResults.applyResult. The fields are fixed at
 * construction, so every delivery uses the same captured state.
 */
package app.filepicker;

import android.webkit.ValueCallback;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class ResultCallback implements ValueCallback<Boolean> {
    public final RecyclerView.Adapter adapter;
    public final List first;
    public final List current;
    public final long token;
    public final ValueCallback<Boolean> callback;
    public final List extra;

    public ResultCallback(RecyclerView.Adapter adapter, List first, List current, long token, ValueCallback<Boolean> callback, List extra) {
        this.adapter = adapter;
        this.first = first;
        this.current = current;
        this.token = token;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public final void onReceiveValue(Boolean value) {
        FilePickerResults.applyResult(adapter, first, current, token, callback, extra, value);
    }
}
