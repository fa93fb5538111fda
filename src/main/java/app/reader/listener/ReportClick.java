package app.reader.listener;

import android.view.View;

import app.reader.layout.ReaderCell;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import reader.business.ReaderMenuListener;

/**
 * Forwards the bind of the report cell of the more group to onReportClick; a null listener makes it a no-op and the arguments are
 * ignored.
 */
public final class ReportClick implements ReaderCell.OnCellBindListener {

    public final ReaderMenuListener listener;

    public ReportClick(ReaderMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBind(View view, ReaderCell readerCell, SettingBridgeProvider settingBridgeProvider) {
        if (listener != null) {
            listener.onReportClick();
        }
    }
}
