/*
 * Shows the exit dialog once per exit attempt. The controller's closing flag is set before the
 * dialog appears and is cleared by ExitDialogClickListener or ExitDialogDismissListener. Because
 * of this, a repeated post while a dialog is open returns without showing a second one.
 */
package com.uc.application.novel.readerbusiness.action;

import com.uc.application.novel.adapter.NovelSDKEngine;

import reader.business.ReaderBusinessController;

public final class ShowExitDialogTask implements Runnable {

    public final ShowExitDialogAction action;
    public ShowExitDialogTask(ShowExitDialogAction action) {
        this.action = action;
    }

    @Override
    public final void run() {
        ShowExitDialogAction action = this.action;
        ReaderBusinessController controller = action.reader;
        if (controller.closing) {
            return;
        }
        // Set before showDialog so that a task running during the call already sees the dialog as
        // open.
        controller.closing = true;

        NovelSDKEngine.getInstance().getVipService().showDialog(new ExitDialogClickListener(action), new ExitDialogDismissListener(action));
    }
}
