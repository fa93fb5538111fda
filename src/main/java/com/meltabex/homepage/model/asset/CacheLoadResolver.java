/*
 * Starts a page-1 asset load with the query's page size and true as the third argument, and lets
 * CacheQueryCallback complete the future with the resulting pair. It differs from
 * RemoteLoadResolver only in that flag and in its tag.
 */
package com.meltabex.homepage.model.asset;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class CacheLoadResolver implements CallbackToFutureAdapter.Resolver {

    public final SKHomeAssetModel.RecoveryQuery model;

    public CacheLoadResolver(SKHomeAssetModel.RecoveryQuery model) {
        this.model = model;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        SKHomeAssetModel.RecoveryQuery query = model;
        ValueCallback2 callback = new CacheQueryCallback(query, completer);
        SKHomeAssetModel.loadAssets(1, query.pageSize, true, callback);
        // CallbackToFutureAdapter uses this return value as a debug label for the future.
        return "cache";
    }
}
