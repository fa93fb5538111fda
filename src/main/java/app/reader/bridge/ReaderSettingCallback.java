/*
 * Result callback for a reader action that refreshes a top cell of the settings page. It keeps the
 * provider, the cell and the setting view from construction. When the action reports success, it
 * recomputes the cell from the reader controller reached through the provider and hands the cell
 * back to the view.
 */
package app.reader.bridge;

import app.reader.layout.ReaderCell;
import app.reader.listener.ReaderMenuHelper;

import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.uc.application.novel.readerbusiness.action.ReaderAction;

import reader.business.ReaderBusinessController;

/**
 * 设置页宿主回调
 */
public final class ReaderSettingCallback implements ReaderAction.ResultCallback {
    public final GarreMexProvider owner;
    public final ReaderCell cell;
    public final SettingBridgeProvider settingView;

    public ReaderSettingCallback(GarreMexProvider owner, ReaderCell cell, SettingBridgeProvider settingView) {
        this.owner = owner;
        this.cell = cell;
        this.settingView = settingView;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value is unboxed as a Boolean, so a non-Boolean value throws ClassCastException and
        // null throws NullPointerException. A false result leaves the cell untouched.
        boolean success = (Boolean) value;
        if (success) {
            GarreMexProvider listener = this.owner;
            // On success the title, minHeight and visibility are refreshed, then the cell is
            // pushed to the setting view, which must be a GarreMexView.
            String title = ReaderMenuHelper.getShelfActionText(GarreMexProvider.getReaderController(listener));
            this.cell.title = title;
            // minHeight receives whatever ReaderMenuHelper.getMenuTextColor returns for the
            // controller.
            this.cell.minHeight = ReaderMenuHelper.getMenuTextColor(GarreMexProvider.getReaderController(listener));
            ReaderBusinessController controller = GarreMexProvider.getReaderController(listener);
            // A null controller hides the cell; otherwise visibility follows cover mode.
            this.cell.visible = controller != null ? controller.isCoverMode() : false;
            ((GarreMexView) this.settingView).setTopViewConfig(this.cell);
        }
    }
}
