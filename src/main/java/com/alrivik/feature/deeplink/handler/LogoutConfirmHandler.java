/*
 * Handles the logout deep link by showing a confirmation dialog, but only while a user is logged
 * in. handleDeepLink swallows any exception thrown while building or showing the dialog and
 * reports the link as handled in every case. The logout itself is not done here; the click is left
 * to the dialog's listener.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.prodialog.CommonTipsDialog;
import com.alrivik.ui.resource.ResourceUtil;
import appcontext.AppContextHolder;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

/**
 * 已登录时弹出登出二次确认弹窗。
 */
public class LogoutConfirmHandler implements DeepLinkHandler {

    /**
     * Does nothing when logged out. Buttons are cancel first and logout second, and LogoutDialogListener
     * handles the clicks.
     */
    private void showLogoutDialog() {
        if (AccountManager.getInstance().isLoggedIn()) {
            // Built on the application context; the title, tips and both button texts all come
            // from string resources.
            CommonTipsDialog tipsDialog = new CommonTipsDialog(AppContextHolder.getContext(), true, false);
            tipsDialog.setTitleText(ResourceUtil.getString(R.string.account_settings_logout_confirm_title));
            tipsDialog.setTipsText(ResourceUtil.getString(R.string.account_settings_logout_confirm_content));
            tipsDialog.setDialogType(5);
            tipsDialog.setButtonTexts(ResourceUtil.getString(R.string.account_settings_logout_confirm_cancel),
                    ResourceUtil.getString(R.string.account_settings_logout_confirm_logout));
            tipsDialog.setOnClickListener(new LogoutDialogListener());
            tipsDialog.show();
        }
    }

    @Override
    public boolean handleDeepLink(DeepLink deepLink) {
        try {
            showLogoutDialog();
        } catch (Exception ignored) {
        }
        return true;
    }
}
