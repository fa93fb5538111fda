/*
 * Handles a tap that leads to the account history page: it closes the save-to purchase panel,
 * passes an account history URL built with "login" to the deeplink router's canHandle, dismisses
 * the owning LoginDialog and then reports the ACCOUNT_HISTORY_CLICK page stat, in that order.
 */
package com.alrivik.feature.personal.login.dialog;

import android.view.View;

import app.deeplink.DeeplinkRouter;
import app.deeplink.CloudDriveServiceHolder;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.deeplink.handler.AccountHistoryDeepLinkHandler;
import com.alrivik.feature.personal.login.LoginStatConstants;

/**
 * 登录对话框点击监听器
 * 
 * 用于处理登录对话框中的点击事件
 */
class LoginDialogClickListener implements View.OnClickListener {

    /**
     * Dialog dismissed after the link is handed on; held for the listener's lifetime.
     */
    final LoginDialog dialog;

    /**
     * 构造函数
     * 
     * @param dialog 登录对话框
     */
    LoginDialogClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 处理点击事件
     * 
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // 关闭转存购买面板
        SaveToPurchasePanelManager.dismissPanel();
        
        // 交由 deeplink 处理账户历史链接
        CloudDriveServiceHolder service = DeeplinkRouter.getInstance();
        String url = AccountHistoryDeepLinkHandler.buildAccountHistoryUrl("login");
        ((DeeplinkRouter) service).canHandle(url);
        
        // 关闭当前对话框
        dialog.dismiss();
        
        // 记录统计事件
        CloudDriveStats.reportPage(LoginStatConstants.ACCOUNT_HISTORY_CLICK);
    }
}
