/*
 * Opens a window only once the user can be treated as logged in. It fills default routing params,
 * then either opens at once or asks the account service to log in and opens from the login
 * callback. On both paths a mute dialog shown by CommunityUtils stops the open.
 */
package com.uc.application.novel.framework.router;

import android.content.Context;
import android.text.TextUtils;

import lifecycle.DataMap;

import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import appcontext.AppContextHolder;
import locator.ServiceLocator;

/**
 * 登录后再打开窗口的跳转
 */
class LoginRouterAction extends RouterAction {

    public LoginRouterAction(Class<? extends AbsNovelWindow> windowClass) {
        super(windowClass);
    }

    @Override
    public void open(Context context, WindowManager2 windowManager, DataMap params) {
        // With null params the defaults are skipped and the params pass on as null.
        if (params != null) {
            if (TextUtils.isEmpty(params.getString("from", null))) {
                params.putString("from", "deeplink");
            }
            // mode is set to 1 even when the caller already supplied one.
            params.putInt("mode", 1);
        }

        AccountManagerApi api = ServiceLocator.obtainService(AccountManagerApi.class);
        // When the account api reports available, the window opens at once. Otherwise opening
        // waits for the callback given to login.
        if (api.isAvailable()) {
            if (!CommunityUtils.showMuteDialogIfNeeded(context)) {
                openSuper(context, windowManager, params);
            }
        } else {
            // The callback ignores resultCode, so the open is tried whatever the login reports;
            // the login itself is started with the application context, not the given one.
            api.login(AppContextHolder.getContext(), "",
                    resultCode -> openAfterLogin(context, windowManager, params));
        }
    }

    private void openSuper(Context context, WindowManager2 windowManager, DataMap params) {
        super.open(context, windowManager, params);
    }

    private void openAfterLogin(Context context, WindowManager2 windowManager, DataMap params) {
        if (!CommunityUtils.showMuteDialogIfNeeded(context)) {
            openSuper(context, windowManager, params);
        }
    }
}
