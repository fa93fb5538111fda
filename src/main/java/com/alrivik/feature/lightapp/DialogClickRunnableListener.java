/*
 * Adapts a Runnable to a ProDialog3 click listener that runs it only on the yes button.
 */
package com.alrivik.feature.lightapp;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

class DialogClickRunnableListener implements ProDialogClickListener {
    final Runnable action;

    DialogClickRunnableListener(Runnable action) {
        this.action = action;
    }

    @Override
    public boolean onDialogClick(ProDialog3 dialog, int which, Object param) {
        if (which == ProDialog3.ID_BUTTON_YES) {
            action.run();
        }
        // Returns false for every button, whether or not the action ran.
        return false;
    }
}
