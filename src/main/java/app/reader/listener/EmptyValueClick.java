/*
 * Turns a reader menu cell bind into a ValueCallback call: onBind ignores its arguments and passes
 * an empty string to the stored callback, which is invoked directly and so must be non-null.
 */
package app.reader.listener;

import android.view.View;
import android.webkit.ValueCallback;

import app.reader.layout.ReaderCell;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;

public final class EmptyValueClick implements ReaderCell.OnCellBindListener {

    public final ValueCallback callback;

    public EmptyValueClick(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onBind(View view, ReaderCell readerCell, SettingBridgeProvider settingBridgeProvider) {
        callback.onReceiveValue("");
    }
}
