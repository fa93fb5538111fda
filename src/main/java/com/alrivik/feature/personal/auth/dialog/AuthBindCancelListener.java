/*
 * Handles a user cancelling the bind dialog by recording two click statistics and writing one log
 * line. The first statistic uses the dialog's own argument builder with a "cancel" action. The
 * second uses the stat context read from the same dialog and a "0" value.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.content.DialogInterface;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.auth.AuthStatDefine;
import com.alrivik.feature.personal.auth.IdentityStatDefine;

import app.camera.contract.StatEvent;

class AuthBindCancelListener implements DialogInterface.OnCancelListener {
    final MobileAuthDialog dialog;

    AuthBindCancelListener(MobileAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        StatEvent statEvent = IdentityStatDefine.popupBindingClickStat;
        MobileAuthDialog dialog = this.dialog;
        String[] clickArgs = dialog.buildStatArgs(null, "cancel");
        StatAgent.logClick(statEvent, clickArgs);

        StatEvent statEvent2 = AuthStatDefine.cancelStat;
        String context = MobileAuthDialog.getStatContext(dialog);
        String[] cancelArgs = AuthStatDefine.buildEvent(context, null, "0");
        StatAgent.logClick(statEvent2, cancelArgs);

        ULog.i("MobileAuthDialog", "authBindDialog cancelled");
    }
}
