/*
 * Maps a reader menu cell bind to the listen action: onBind ignores its view, cell and provider
 * arguments and calls onListen with an empty string, skipping the call when the listener is null.
 */
package app.reader.listener;

import android.view.View;

import app.reader.layout.ReaderCell;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import reader.business.ReaderMenuListener;

public final class ListenClick implements ReaderCell.OnCellBindListener {

    public final ReaderMenuListener listener;

    public ListenClick(ReaderMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBind(View view, ReaderCell readerCell, SettingBridgeProvider settingBridgeProvider) {
        if (listener != null) {
            listener.onListen("");
        }
    }
}
