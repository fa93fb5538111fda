package com.meltabex.homepage.model.asset;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Resolves a recovery query's record future: the query's recover bridge completes it.
 */
public final class RecoveryResolver implements CallbackToFutureAdapter.Resolver {

    public final SKHomeAssetModel.RecoveryQuery model;

    public RecoveryResolver(SKHomeAssetModel.RecoveryQuery model) {
        this.model = model;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return SKHomeAssetModel.RecoveryQuery.attachRecovery(model, completer);
    }
}
