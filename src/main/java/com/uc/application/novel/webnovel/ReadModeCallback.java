/*
 * Read-mode dialog listener that first hands each action to WebNovelManager.applyReadModeChoice
 * with the stored manager and reader, then passes the same checked flag and action on to an outer
 * callback.
 */
package com.uc.application.novel.webnovel;

import com.uc.application.novel.readerbusiness.opera.web.view.WebNovelReadModeSettingDialog;

import reader.business.ReaderBusinessController;

class ReadModeCallback implements WebNovelReadModeSettingDialog.ActionCallback {
    final WebNovelManager manager;
    final ReaderBusinessController reader;

    final WebNovelReadModeSettingDialog.ActionCallback callback;

    ReadModeCallback(WebNovelManager manager, ReaderBusinessController reader, WebNovelReadModeSettingDialog.ActionCallback callback) {
        this.manager = manager;
        this.reader = reader;
        this.callback = callback;
    }

    @Override
    public void onAction(boolean isChecked, WebNovelReadModeSettingDialog.Action action) {
        WebNovelManager.applyReadModeChoice(this.manager, this.reader, isChecked, action);
        WebNovelReadModeSettingDialog.ActionCallback callback = this.callback;
        // The outer callback is optional; when it is null only the manager sees the choice.
        if (callback != null) {
            callback.onAction(isChecked, action);
        }
    }
}
