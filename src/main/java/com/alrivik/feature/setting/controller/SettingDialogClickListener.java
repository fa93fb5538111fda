package com.alrivik.feature.setting.controller;

import app.settings.SettingItemData;

import com.alrivik.ui.prodialog.IProDialog;
import com.alrivik.ui.prodialog.ProDialogClickListener;

/**
 * Runs the wrapped action only when the dialog reports ID_BUTTON_YES and a handler is present. Any
 * other button is ignored. It returns false for every click.
 */
public final class SettingDialogClickListener implements ProDialogClickListener {
    public final SettingItemData.SettingItemActionListener handler;

    public SettingDialogClickListener(SettingItemData.SettingItemActionListener handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onDialogClick(IProDialog dialog, int id, Object data) {
        if (id == IProDialog.ID_BUTTON_YES && handler != null) {
            handler.onAction();
        }
        return false;
    }
}
