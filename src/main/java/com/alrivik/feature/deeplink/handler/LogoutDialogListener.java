/*
 * Handles the logout confirm dialog. Cancel only records a statistic, while confirm clears the
 * settings preferences, broadcasts the logout message and records its own statistic.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.mianpage.PersonalStats;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import app.prefs.SettingsPreferences;

public final class LogoutDialogListener implements ProDialogClickListener {
    public LogoutDialogListener() {
    }

    @Override
    public final boolean onDialogClick(ProDialog3 dialog, int which, Object data) {
        if (which == ProDialog3.BUTTON_CANCEL) {
            StatAgent.onClick(PersonalStats.logoffCancelStat);
        } else if (which == ProDialog3.BUTTON_CONFIRM) {
            SettingsPreferences.getInstance().clear();
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_LOGOUT_ACCOUNT);
            StatAgent.onClick(PersonalStats.logoffConfirmStat);
        }
        // Returns false for every button, including any button other than cancel and confirm,
        // which does nothing.
        return false;
    }
}
