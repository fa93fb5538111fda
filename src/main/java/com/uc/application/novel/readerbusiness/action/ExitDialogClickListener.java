/*
 * Handles a click on the exit dialog that ShowExitDialogTask shows: it asks the reader controller
 * to dispatch "exit_reader", then clears the controller's closing flag so that a later exit
 * request can show the dialog again.
 */
package com.uc.application.novel.readerbusiness.action;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

import reader.business.ReaderBusinessController;

public final class ExitDialogClickListener implements ProDialogClickListener {

    public final ShowExitDialogAction action;

    public ExitDialogClickListener(ShowExitDialogAction action) {
        this.action = action;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog3, int i, Object o) {
        ReaderBusinessController controller = action.reader;
        controller.dispatchAction("exit_reader", null);
        controller.closing = false;
        // The dialog, button index and payload are never read, so a click on any button wired to
        // this listener exits the reader.
        return false;
    }
}
