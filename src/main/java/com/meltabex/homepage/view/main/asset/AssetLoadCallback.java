/*
 * Forwards each completed asset load result to the presenter's static onAssetsLoaded handler for
 * the presenter given at construction, and ignores cancellation.
 */
package com.meltabex.homepage.view.main.asset;

import com.meltabex.homepage.model.asset.AssetResult;
import com.meltabex.homepage.model.asset.AssetResultCallback;

public final class AssetLoadCallback implements AssetResultCallback {
    public final SKAssetListPresenter presenter;

    public AssetLoadCallback(SKAssetListPresenter sKAssetListPresenter) {
        this.presenter = sKAssetListPresenter;
    }

    @Override
    public final void onResult(AssetResult assetResult) {
        SKAssetListPresenter.onAssetsLoaded(this.presenter, assetResult);
    }

    @Override
    public void onCancel() {}
}
