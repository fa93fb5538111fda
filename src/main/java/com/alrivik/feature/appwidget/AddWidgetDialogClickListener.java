/*
 * Receives the dialog button clicks from the add-widget guide dialog and hands them to
 * AppWidgetHelper.handleDialogClick, along with the helper, add config and add type captured when
 * AppWidgetHelper.showAddGuideDialog built the dialog.
 */
package com.alrivik.feature.appwidget;

import com.bririlin.desktop_widget.config.WidgetAddConfig;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class AddWidgetDialogClickListener implements DialogClickHandler {
    public final AppWidgetHelper helper;
    public final WidgetAddConfig config;
    public final String addType;

    public AddWidgetDialogClickListener(AppWidgetHelper appWidgetHelper, WidgetAddConfig widgetAddConfig, String addType) {
        this.helper = appWidgetHelper;
        this.config = widgetAddConfig;
        this.addType = addType;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int id, Object data) {
        String type = this.addType;
        WidgetAddConfig addConfig = this.config;
        AppWidgetHelper appWidgetHelper = this.helper;
        // The button id is passed through unchanged, so the static handler is the one that tells
        // the yes button apart from every other id.
        AppWidgetHelper.handleDialogClick(appWidgetHelper, addConfig, type, dialogCommandTarget, id, data);
        return false;
    }
}
