/*
 * Runnable that triggers a static edit tool bar refresh.
 */
package app.exportui;

import com.alrivik.feature.study.edit.tool.EditToolBar;

public final class ToolBarRefreshTask implements Runnable {

    @Override
    public final void run() {
        EditToolBar.refresh();
    }
}
