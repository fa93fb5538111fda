/*
 * Carries the pending route's context, window manager and map across a login started by
 * AccountCheckRouterAction. On success it refreshes config and then hands them back to
 * handleLoginResult.
 */
package com.uc.application.novel.framework.router;

import android.content.Context;

import lifecycle.DataMap;

import com.norveza.platform.config.ConfigManager2;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public final class AccountLoginCallback implements AccountManagerApi.ResultCallback {
    public final AccountCheckRouterAction router;
    public final Context context;

    public final WindowManager2 window;

    public final DataMap params;

    public AccountLoginCallback(AccountCheckRouterAction router, Context context, WindowManager2 window, DataMap params) {
        this.router = router;
        this.context = context;
        this.window = window;
        this.params = params;
    }

    @Override
    public final void onResult(int result) {
        AccountCheckRouterAction router = this.router;
        // Only result 0 continues, and any other result drops the route. The success and changed
        // flags from requestConfig are passed on, but handleLoginResult opens after the mute check
        // whatever their values.
        if (result == 0) {
            ConfigManager2.getInstance().requestConfig(0L, (success, changed) -> {
                router.handleLoginResult(context, window, params, success, changed);
            });
        }
    }
}
