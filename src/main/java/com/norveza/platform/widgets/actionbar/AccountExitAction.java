package com.norveza.platform.widgets.actionbar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dismiss listener of the ActionBarDialog window: every show builds a new window around the same
 * action bar view, so once a window is gone the view is taken out of it again, ready for the next
 * window.
 */
final class AccountExitAction implements DialogInterface.OnDismissListener {

    private final ActionBarDialog host;

    AccountExitAction(ActionBarDialog host) {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!(dialogInterface instanceof Dialog)) {
            return;
        }
        View content = ((Dialog) dialogInterface).findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            ((ViewGroup) content).removeAllViews();
        }
    }
}
