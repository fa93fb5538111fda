/*
 * Builds and shows the bind-agreement dialog when run, after writing a log line and an exposure
 * statistic. The dialog uses the context from AppContextHolder, localized title and subtitle
 * strings, and two button labels. Clicks go to AuthBindDialogClickListener with the security token
 * carried by this task. Cancel goes to AuthBindCancelListener for the same MobileAuthDialog, and a
 * new AuthBindDismissListener receives dismissal.
 */
package com.alrivik.feature.personal.auth.dialog;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.auth.AuthStatEvents;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;

public final class ShowAuthBindDialogTask implements Runnable {
    public final MobileAuthDialog dialog;
    public final String securityToken;

    public ShowAuthBindDialogTask(MobileAuthDialog dialog, String securityToken) {
        this.dialog = dialog;
        this.securityToken = securityToken;
    }

    @Override
    public final void run() {
        MobileAuthDialog dialog = this.dialog;
        String securityToken = this.securityToken;

        ULog.i("MobileAuthDialog", "goto showAuthBindDialog");
        StatAgent.exposure(AuthStatEvents.showBindDialogStat);
        ProDialog authDialog = new ProDialog(AppContextHolder.getContext(), false, false);
        authDialog.setTitle(ResourceUtil.getString(R.string.mobile_auth_bind_agreement_title_text));
        authDialog.setSubtitle(ResourceUtil.getString(R.string.mobile_auth_bind_agreement_subtitle_text));
        authDialog.setButtons(
                ResourceUtil.getString(R.string.bind_license_title),
                ResourceUtil.getString(R.string.bind_not)
        );
        authDialog.setDialogType(6);
        authDialog.setOnClickListener(new AuthBindDialogClickListener(dialog, securityToken));
        authDialog.setOnDismissListener(new AuthBindDismissListener());
        authDialog.setOnCancelListener(new AuthBindCancelListener(dialog));
        // Every listener is attached before show(), so events raised once the dialog is visible
        // reach them.
        authDialog.show();
    }
}
