/*
 * Runnable that builds and shows the web-novel read-mode settings dialog; the JS API posts it to
 * the UI thread. The dialog uses the app-wide context, and its actions go through a
 * ReadModeCallback that applies the choice before notifying the given callback.
 */
package com.uc.application.novel.webnovel;

import com.uc.application.novel.readerbusiness.opera.web.view.WebNovelReadModeSettingDialog;

import appcontext.AppContextHolder;

import reader.business.ReaderBusinessController;

public final class ReadModeDialogTask implements Runnable {

    public final WebNovelManager manager;
    public final ReaderBusinessController reader;
    public final WebNovelReadModeSettingDialog.ActionCallback callback;

    public ReadModeDialogTask(WebNovelManager manager, ReaderBusinessController reader, WebNovelReadModeSettingDialog.ActionCallback callback) {
        this.manager = manager;
        this.reader = reader;
        this.callback = callback;
    }

    @Override
    public final void run() {
        WebNovelReadModeSettingDialog dialog = new WebNovelReadModeSettingDialog(AppContextHolder.getContext(), this.reader);
        // Back press and outside taps are both disabled, so the dialog closes only through one of
        // its actions.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setActionListener(new ReadModeCallback(this.manager, this.reader, this.callback));
        dialog.show();
    }
}
