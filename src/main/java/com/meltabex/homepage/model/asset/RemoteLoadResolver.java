/*
 * Starts a page-1 asset load with the query's page size and false as the third argument, handing
 * RemoteQueryCallback the completer so the future resolves with the load's pair.
 */
package com.meltabex.homepage.model.asset;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class RemoteLoadResolver implements CallbackToFutureAdapter.Resolver {


    public final SKHomeAssetModel.RecoveryQuery model;

    public RemoteLoadResolver(SKHomeAssetModel.RecoveryQuery model) {
        this.model = model;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        SKHomeAssetModel.RecoveryQuery liveDataMediator = model;
        ValueCallback2 valueCallback2 = new RemoteQueryCallback(liveDataMediator, completer);
        SKHomeAssetModel.loadAssets(1, liveDataMediator.pageSize, false, valueCallback2);
        // Debug label that CallbackToFutureAdapter attaches to the future.
        return "remote";
    }
}
