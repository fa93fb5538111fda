/*
 * An account result callback that ignores every result code. It offers one shared static instance,
 * and its public constructor still allows more instances.
 */
package com.norveza.platform.community.quark.home.multifunction;

import com.norveza.platform.framework.api.AccountManagerApi;

final class NoOpAccountResultListener implements AccountManagerApi.ResultCallback {
    public static final NoOpAccountResultListener instance = new NoOpAccountResultListener();

    @Override
    public final void onResult(int resultCode) {
        // No operation
    }

    public NoOpAccountResultListener() {
    }
}
