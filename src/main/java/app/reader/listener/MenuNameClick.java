/*
 * Sends the name fixed at construction to onMenuName on each bind, so one class serves any number
 * of named menu entries; the view, cell and provider arguments are ignored, and a null listener
 * skips the call.
 */
package app.reader.listener;

import android.view.View;

import app.reader.layout.ReaderCell;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import reader.business.ReaderMenuListener;

public final class MenuNameClick implements ReaderCell.OnCellBindListener {

    public final ReaderMenuListener listener;
    public final String name;

    public MenuNameClick(ReaderMenuListener listener, String name) {
        this.listener = listener;
        this.name = name;
    }

    @Override
    public final void onBind(View view, ReaderCell readerCell, SettingBridgeProvider settingBridgeProvider) {
        if (listener != null) {
            listener.onMenuName(name);
        }
    }
}
