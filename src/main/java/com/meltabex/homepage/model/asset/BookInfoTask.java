package com.meltabex.homepage.model.asset;

/**
 * Hands a load-more page to the model (onLoadMoreResult), which then tells the caller's callback.
 */
public final class BookInfoTask implements AssetResultCallback {

    public final SKHomeAssetModel model;

    public final AssetResultCallback callback;

    public BookInfoTask(SKHomeAssetModel model, AssetResultCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResult(AssetResult result) {
        SKHomeAssetModel.onLoadMoreResult(model, callback, result);
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }
}
