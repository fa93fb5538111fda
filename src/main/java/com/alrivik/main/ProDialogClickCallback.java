/*
 * Passes a constant false to Checks.check and returns false for every click, whatever the target,
 * button id or extra.
 */
package com.alrivik.main;

import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.DialogClickHandler;

import assertion.Checks;

public final class ProDialogClickCallback implements DialogClickHandler {
    @Override
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int buttonId, Object extra) {
        Checks.check(false, null);
        return false;
    }
}
