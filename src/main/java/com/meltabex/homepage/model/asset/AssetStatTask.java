package com.meltabex.homepage.model.asset;

/**
 * Tells a detail query's callback that the query was cancelled before it started.
 */
public final class AssetStatTask implements Runnable {
    public final SKHomeAssetModel.AssetDetailQuery query;

    public AssetStatTask(SKHomeAssetModel.AssetDetailQuery query) {
        this.query = query;
    }

    @Override
    public final void run() {
        if (query.callback != null) {
            query.callback.onCancel();
        }
    }
}
