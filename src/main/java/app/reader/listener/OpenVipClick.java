package app.reader.listener;

import android.view.View;

import app.reader.layout.ReaderCell;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import reader.business.ReaderMenuListener;

/**
 * Forwards the bind of the open-VIP cell of the more group to onVipClick with the cell's title; a
 * null listener makes it a no-op.
 */
public final class OpenVipClick implements ReaderCell.OnCellBindListener {

    public final ReaderMenuListener listener;

    public OpenVipClick(ReaderMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBind(View view, ReaderCell readerCell, SettingBridgeProvider settingBridgeProvider) {
        if (listener != null) {
            listener.onVipClick(readerCell != null ? readerCell.title : null);
        }
    }
}
