package com.meltabex.homepage.model.asset;

/**
 * Hears the end of an asset load: its result, or that the load was cancelled.
 */
public interface AssetResultCallback {

    void onResult(AssetResult result);

    void onCancel();
}
