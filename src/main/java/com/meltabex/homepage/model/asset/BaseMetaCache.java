package com.meltabex.homepage.model.asset;

/**
 * Posted once a refresh finished (the model is idle again): dispatches the load request that came in
 * while the refresh ran, if any.
 */
public final class BaseMetaCache implements Runnable {
    public final SKHomeAssetModel model;

    public BaseMetaCache(SKHomeAssetModel model) {
        this.model = model;
    }

    @Override
    public final void run() {
        model.dispatchPendingState();
    }
}
