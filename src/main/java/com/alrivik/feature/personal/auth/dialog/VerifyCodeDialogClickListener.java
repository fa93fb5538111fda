/*
 * Passes every click on the verification-code dialog, with the stored security token, to
 * VerifyCodeAuthDialog.handleDialogClick. It returns false whatever that call does, so the
 * per-button logic lives entirely in that static handler.
 */
package com.alrivik.feature.personal.auth.dialog;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class VerifyCodeDialogClickListener implements ProDialogClickListener {
    public final VerifyCodeAuthDialog dialog;
    public final String securityToken;


    public VerifyCodeDialogClickListener(VerifyCodeAuthDialog dialog, String securityToken) {
        this.dialog = dialog;
        this.securityToken = securityToken;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog, int whichButton, Object extra) {
        VerifyCodeAuthDialog.handleDialogClick(dialog, securityToken, proDialog, whichButton, extra);
        return false;
    }
}
