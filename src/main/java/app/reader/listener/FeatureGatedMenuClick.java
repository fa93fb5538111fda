/*
 * Forwards a reader menu cell bind to onFeatureGated only when ClickThrottle.isFastClick() returns
 * true and a listener is set; the view, cell and provider arguments are not used.
 */
package app.reader.listener;

import android.view.View;

import app.reader.layout.ReaderCell;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.platform.framework.util.ClickThrottle;
import reader.business.ReaderMenuListener;

public final class FeatureGatedMenuClick implements ReaderCell.OnCellBindListener {

    public final ReaderMenuListener listener;

    public FeatureGatedMenuClick(ReaderMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBind(View view, ReaderCell readerCell, SettingBridgeProvider settingBridgeProvider) {
        // When the throttle check returns false, the bind is dropped without calling the listener.
        if (ClickThrottle.isFastClick()) {
            if (listener != null) {
                listener.onFeatureGated();
            }
        }
    }
}
