/*
 * Sends every click on the bind dialog, with the security token captured at construction, to
 * MobileAuthDialog.handleDialogClick, which decides what each button does; this listener returns
 * true for every button.
 */
package com.alrivik.feature.personal.auth.dialog;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class AuthBindDialogClickListener implements ProDialogClickListener {
    public final MobileAuthDialog dialog;
    public final String securityToken;

    public AuthBindDialogClickListener(MobileAuthDialog dialog, String securityToken) {
        this.dialog = dialog;
        this.securityToken = securityToken;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog, int whichButton, Object extra) {
        MobileAuthDialog.handleDialogClick(dialog, securityToken, proDialog, whichButton, extra);
        return true;
    }
}
