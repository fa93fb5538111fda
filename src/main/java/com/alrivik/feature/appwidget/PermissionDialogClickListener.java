/*
 * Handles the buttons of the permission-guide dialog built by
 * AppWidgetHelper.showPermissionGuideDialog. The yes button opens the permission page and logs a
 * go click; any other id logs a cancel click and a cancel dialog event, then posts a runnable to
 * the UI thread. A null config is logged with "" as its add type.
 */
package com.alrivik.feature.appwidget;

import com.bririlin.desktop_widget.config.WidgetAddConfig;
import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import appcontext.AppContextHolder;
import widgetpermission.PermissionPageLauncher;

public final class PermissionDialogClickListener implements DialogClickHandler {
    public final WidgetAddConfig config;

    public PermissionDialogClickListener(WidgetAddConfig widgetAddConfig) {
        this.config = widgetAddConfig;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int id, Object data) {
        String emptyAddType = "";
        if (DialogCommandTarget.YES_BUTTON_ID == id) {
            WidgetAddConfig addConfig = this.config;
            // The page is opened before the stat is logged, using the application context rather
            // than the dialog.
            new PermissionPageLauncher(AppContextHolder.getContext()).open();
            AppWidgetStat.statPermissionGoClick(addConfig != null ? addConfig.getAddType() : emptyAddType);
        } else {
            AppWidgetStat.statPermissionCancelClick(this.config != null ? this.config.getAddType() : emptyAddType);
            AppWidgetStat.statPermissionDialogEvent(this.config != null ? this.config.getAddType() : emptyAddType, "mi_permission_dialog_cancel");
            // Runs 300 ms later on the UI thread, not inside the click callback.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new CoverAnimationEnd(), 300L);
        }
        // False is returned for every button.
        return false;
    }
}
