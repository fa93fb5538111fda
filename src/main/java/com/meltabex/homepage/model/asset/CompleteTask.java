package com.meltabex.homepage.model.asset;

/**
 * Posted once a refresh was cancelled (the model is idle again): dispatches the load request that came in
 * while the refresh ran, if any.
 */
public final class CompleteTask implements Runnable {
    public final SKHomeAssetModel model;

    public CompleteTask(SKHomeAssetModel model) {
        this.model = model;
    }

    @Override
    public final void run() {
        model.dispatchPendingState();
    }
}
