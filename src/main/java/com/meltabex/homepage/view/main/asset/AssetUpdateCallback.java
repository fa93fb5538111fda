/*
 * Forwards each asset update result to the presenter's static onAssetsUpdated handler for the
 * presenter given at construction, and ignores cancellation.
 */
package com.meltabex.homepage.view.main.asset;

import com.meltabex.homepage.model.asset.AssetResult;
import com.meltabex.homepage.model.asset.AssetResultCallback;

public final class AssetUpdateCallback implements AssetResultCallback {
    public final SKAssetListPresenter presenter;

    public AssetUpdateCallback(SKAssetListPresenter sKAssetListPresenter) {
        this.presenter = sKAssetListPresenter;
    }

    @Override
    public final void onResult(AssetResult assetResult) {
        SKAssetListPresenter.onAssetsUpdated(this.presenter, assetResult);
    }

    @Override
    public void onCancel() {}
}
