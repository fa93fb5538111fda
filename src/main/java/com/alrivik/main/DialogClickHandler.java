/*
 * Dialog click listener that calls DebugAssert.assertTrue with false on every click, then returns
 * false whatever the dialog or button.
 */
package com.alrivik.main;

import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;

import debug.DebugAssert;

public final class DialogClickHandler implements ProDialogClickListener {

    public DialogClickHandler() {
    }

    @Override
    public final boolean onDialogClick(ProDialog3 dialog, int which, Object extra) {
        DebugAssert.assertTrue(false, null);
        return false;
    }
}
