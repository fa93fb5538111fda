/*
 * Supplies an AssetFlagHolder through getAssetState, and the result may be null.
 */
package com.meltabex.homepage.view.main.asset;

import androidx.annotation.Nullable;

public interface AssetStateProvider {
    @Nullable
    AssetFlagHolder getAssetState();
}
