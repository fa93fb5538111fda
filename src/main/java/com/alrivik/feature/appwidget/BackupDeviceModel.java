package com.alrivik.feature.appwidget;

import android.content.DialogInterface;

import com.bririlin.desktop_widget.config.WidgetAddConfig;

/**
 * The permission dialog dismissed by back or outside touch: logged as its cancel.
 */
final class BackupDeviceModel implements DialogInterface.OnCancelListener {
    private final WidgetAddConfig config;

    BackupDeviceModel(WidgetAddConfig config) {
        this.config = config;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppWidgetStat.statPermissionCancelClick(this.config != null ? this.config.getAddType() : "");
    }
}
