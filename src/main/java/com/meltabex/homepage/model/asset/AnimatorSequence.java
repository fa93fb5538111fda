package com.meltabex.homepage.model.asset;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.meltabex.homepage.view.main.asset.AssetUiItem;

import java.util.Collections;

/**
 * Hands a detail query's loaded asset to its callback on the main thread: code 0 with the one
 * item, or -1 with no list when the bridge found none. A cancelled query delivers nothing.
 */
public final class AnimatorSequence implements Runnable {
    public final SKHomeAssetModel.AssetDetailQuery query;
    public final AssetItem assetItem;

    public AnimatorSequence(SKHomeAssetModel.AssetDetailQuery query, AssetItem assetItem) {
        this.query = query;
        this.assetItem = assetItem;
    }

    @Override
    public final void run() {
        if (query.cancelled || query.callback == null) {
            return;
        }
        if (assetItem != null) {
            query.callback.onResult(new AssetResult(0, Collections.singletonList(new AssetUiItem(assetItem))));
        } else {
            query.callback.onResult(new AssetResult(-1, null));
        }
    }
}
