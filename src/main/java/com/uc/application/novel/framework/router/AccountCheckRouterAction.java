/*
 * Gates a route on login and on the mute check. A logged-in user goes straight to the mute check;
 * otherwise a login is started, and its callback refreshes config and then comes back through
 * handleLoginResult for the same check. The route opens only when
 * CommunityUtils.showMuteDialogIfNeeded returns false.
 */
package com.uc.application.novel.framework.router;

import android.content.Context;

import lifecycle.DataMap;

import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import appcontext.AppContextHolder;
import locator.ServiceLocator;

class AccountCheckRouterAction extends RouterAction {
    public AccountCheckRouterAction(Class clazz) {
        super(clazz);
    }

    @Override
    public void open(Context context, WindowManager2 windowManager, DataMap dataMap) {
        // Mode 2 is written before either branch, so the map held by the login callback also
        // carries it.
        if(dataMap != null) {
            dataMap.putInt("mode", 2);
        }
        AccountManagerApi accountManager = ServiceLocator.require(AccountManagerApi.class);
        if (accountManager.isAvailable()) {
            // 已登录
            if (!CommunityUtils.showMuteDialogIfNeeded(context)) {
                super.open(context, windowManager, dataMap);
            }
        } else {
            accountManager.login(AppContextHolder.getContext(), "", new AccountLoginCallback(this, context, windowManager, dataMap));
        }
    }

    public void handleLoginResult(Context context, WindowManager2 windowManager, DataMap dataMap, boolean success, boolean changed) {
        // 校验禁言状态
        if (!CommunityUtils.showMuteDialogIfNeeded(context)) {
            super.open(context, windowManager, dataMap);
        }
    }
}
