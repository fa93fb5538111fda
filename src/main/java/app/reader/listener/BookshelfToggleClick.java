/*
 * Handles a bind on the shelf cell in one of three ways, chosen by the book's shelf state and the
 * controller's cover mode. A book not yet in the shelf goes to onAddToShelf with the cell and
 * provider. In cover mode, a cell titled 去书架 triggers onRemoveFromShelf and a click report.
 * Otherwise the cell is refreshed with values from ReaderMenuHelper, pushed to the top view, and a
 * toast is shown.
 */
package app.reader.listener;

import android.text.TextUtils;
import android.view.View;

import app.reader.layout.ReaderCell;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.alrivik.ui.toast.ToastManager;
import novel.download.QuavaNexUtils;
import novel.reader.report.DalmeRiaReporter;
import reader.business.ReaderBusinessController;
import reader.business.ReaderMenuListener;

public final class BookshelfToggleClick implements ReaderCell.OnCellBindListener {

    public final ReaderBusinessController controller;
    public final ReaderMenuListener listener;

    public BookshelfToggleClick(
            ReaderBusinessController controller,
            ReaderMenuListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void onBind(View view, ReaderCell cell, SettingBridgeProvider bridgeProvider) {
        boolean inShelf = QuavaNexUtils.isInShelf(controller.getBook());
        if (!inShelf) {
            if (listener != null) {
                listener.onAddToShelf(cell, bridgeProvider);
            }
            return;
        }
        // Both conditions are needed: outside cover mode, or with any other title, an in-shelf
        // book falls through to the refresh path below.
        if (controller.isCoverMode() && TextUtils.equals(cell.title, "去书架")) {
            if (listener != null) {
                listener.onRemoveFromShelf();
            }
            DalmeRiaReporter.reportReadEventWithClick(
                    controller.getReadBookInfo(),
                    "page_read_goshelf_button_clk",
                    null);
            return;
        }
        // The cell is updated in place before being handed back; bridgeProvider must be a
        // GarreMexView or the cast throws.
        cell.title = ReaderMenuHelper.getShelfActionText(controller);
        cell.minHeight = ReaderMenuHelper.getMenuTextColor(controller);
        // The refreshed cell is shown only while the controller is in cover mode.
        cell.visible = controller.isCoverMode();
        ((GarreMexView) bridgeProvider).setTopViewConfig(cell);
        ToastManager.getInstance().showToast("书籍已在书架", 0);
    }
}
