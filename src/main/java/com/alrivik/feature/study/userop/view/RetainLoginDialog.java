package com.alrivik.feature.study.userop.view;

import android.content.Context;

import com.alrivik.feature.study.userop.RetainLoginListenerImpl;
import com.alrivik.feature.study.userop.WelleVex2WidgetManager;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.IProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

/**
 * Asks a user who leaves the login of a scan page to log in after all, so the check-in reward is
 * kept. Logging in hands on to the listener, which shows the login and waits for its result;
 * either button closes the dialog.
 */
public class RetainLoginDialog extends BaseProDialog {

    private final RetainLoginListenerImpl listener;

    public RetainLoginDialog(Context context, RetainLoginListenerImpl listener) {
        super(context);
        this.listener = listener;
        addTitle(ResourceUtil.getString(R.string.retain_login_dialog_title));
        addMessage(ResourceUtil.getString(R.string.retain_login_dialog_message));
        addNoYesButton(ResourceUtil.getString(R.string.retain_login_dialog_login), ResourceUtil.getString(R.string.cancel));
        setOnClickListener((dialog, id, data) -> {
            dismiss();
            boolean login = id == IProDialog.ID_BUTTON_YES;
            WelleVex2WidgetManager.onDialogClick(login);
            if (login && this.listener != null) {
                this.listener.showLoginAndListen();
            }
            return true;
        });
    }
}
