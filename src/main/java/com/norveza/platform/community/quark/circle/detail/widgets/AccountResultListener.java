/*
 * Forwards each account-manager result code, unchanged, to the static
 * CircleDetailActionBar.showShareMenu call.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import com.norveza.platform.framework.api.AccountManagerApi;

public final class AccountResultListener implements AccountManagerApi.ResultCallback {
    @Override
    public final void onResult(int resultCode) {
        CircleDetailActionBar.showShareMenu(resultCode);
    }
}
