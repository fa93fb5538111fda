package com.meltabex.homepage.model.asset;

/**
 * Puts the freshly queried detail of one asset in place of its old item (onDetailResult).
 */
public final class DetailRefreshCallback implements AssetResultCallback {

    public final SKHomeAssetModel model;

    public DetailRefreshCallback(SKHomeAssetModel model) {
        this.model = model;
    }

    @Override
    public void onResult(AssetResult result) {
        SKHomeAssetModel.onDetailResult(model, result);
    }

    @Override
    public void onCancel() {
    }
}
