/*
 * Receives asset model events: load completion, each change of AssetLoadState, and the list of
 * AssetUiItem a load produced.
 */
package com.meltabex.homepage.model.asset;

import com.meltabex.homepage.view.main.asset.AssetUiItem;

import java.util.List;

public interface AssetModelListener {

    void onLoadFinished();

    void onStateChanged(AssetLoadState assetLoadState);

    void onAssetsLoaded(List<AssetUiItem> list);
}
