package com.norveza.platform.community.quark.tag.detail.widgets;

import com.norveza.platform.framework.api.AccountManagerApi;

/**
 * 登录的监听类
 */
public final class AccountResultListener implements AccountManagerApi.ResultCallback {
    @Override
    public final void onResult(int result) {
        TagDetailActionBar.onAccountResult(result);
    }
}
