/*
 * Works like AccountLoginCallback, but for LoginRouterAction. It keeps the route's context, window
 * manager and map, and on login result 0 it requests config and passes them, with the request's
 * success and changed flags, to LoginRouterAction.openAfterLogin.
 */
package com.uc.application.novel.framework.router;

import android.content.Context;

import lifecycle.DataMap;

import com.norveza.platform.config.ConfigManager2;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public final class ReaderLoginCallback implements AccountManagerApi.ResultCallback {
    public final LoginRouterAction router;
    public final Context context;

    public final WindowManager2 window;

    public final DataMap params;

    public ReaderLoginCallback(LoginRouterAction router, Context context, WindowManager2 window, DataMap params) {
        this.router = router;
        this.context = context;
        this.window = window;
        this.params = params;
    }

    @Override
    public final void onResult(int result) {
        LoginRouterAction router = this.router;
        // Any non-zero login result ends here without calling back into the router.
        if (result == 0) {
            ConfigManager2.getInstance().requestConfig(0L, (success, changed) -> {
                LoginRouterAction.openAfterLogin(router, context, window, params, success, changed);
            });
        }
    }
}
