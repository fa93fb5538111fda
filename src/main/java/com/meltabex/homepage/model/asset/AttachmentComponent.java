package com.meltabex.homepage.model.asset;

import com.meltabex.homepage.view.main.asset.AssetUiItem;

import util.FeatureConfig;

/**
 * Remembers the asset last marked as recently added ("fid;localFid" under
 * "last_asset_recently_add_animation"), which SKHomeAssetModel.isNewlyAdded reads after a
 * restart so the added-animation is not played for it again.
 */
public final class AttachmentComponent implements Runnable {
    public final AssetUiItem item;

    public AttachmentComponent(AssetUiItem item) {
        this.item = item;
    }

    @Override
    public final void run() {
        String fid = item.getItem().getFid();
        String localFid = item.getItem().getLocalFid();
        FeatureConfig.getInstance().putString("last_asset_recently_add_animation",
                (fid != null ? fid : "") + ";" + (localFid != null ? localFid : ""));
    }
}
