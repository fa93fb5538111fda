/*
 * Hands each account-manager result code straight to PostFeedHeaderView.handleIndicatorTap.
 */
package com.norveza.platform.community.quark.feed.widget;

import com.norveza.platform.framework.api.AccountManagerApi;

public final class AccountChangeListener implements AccountManagerApi.ResultCallback {
    @Override
    public final void onResult(int i) {
        PostFeedHeaderView.handleIndicatorTap(i);
    }
}
