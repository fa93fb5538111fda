/*
 * Opens the route only for a logged-in user; otherwise it starts a login and stops.
 */
package com.uc.application.novel.framework.router;

import android.content.Context;

import lifecycle.DataMap;

import com.norveza.platform.framework.api.AccountManagerApi;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import appcontext.AppContextHolder;
import locator.ServiceLocator;

// 需要先登录
class LoginRequiredRouterAction extends RouterAction {
    public LoginRequiredRouterAction(Class clazz) {
        super(clazz);
    }

    @Override
    public void open(Context context, WindowManager2 windowManager, DataMap dataMap) {
        // The login gets a null callback, so nothing here reopens the route after the login
        // finishes.
        AccountManagerApi accountManager = ServiceLocator.require(AccountManagerApi.class);
        if (accountManager.isAvailable()) {
            // 已登录
            super.open(context, windowManager, dataMap);
        } else {
            // 未登录
            accountManager.login(AppContextHolder.getContext(), "", null);
        }
    }
}
