/*
 * Passes each bound reader cell and its setting provider straight to onMenuPassState, so the
 * listener can act on the cell itself; the view argument is unused, and a null listener skips the
 * call.
 */
package app.reader.listener;

import android.view.View;

import app.reader.layout.ReaderCell;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import reader.business.ReaderMenuListener;

public final class MenuPassStateClick implements ReaderCell.OnCellBindListener {

    public final ReaderMenuListener listener;

    public MenuPassStateClick(ReaderMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBind(View view, ReaderCell readerCell, SettingBridgeProvider settingBridgeProvider) {
        if (listener != null) {
            listener.onMenuPassState(readerCell, settingBridgeProvider);
        }
    }
}
