/*
 * Loader that also receives asset results: loadCache and loadRemote both take a nullable
 * RecoveryInfo, loadRemote also takes an AssetResult, and setResult accepts a result directly.
 */
package com.meltabex.homepage.model.asset;

import androidx.annotation.Nullable;

import recovery.RecoveryInfo;

public interface AssetLoader extends AssetResultCallback {

    void loadCache(@Nullable RecoveryInfo docPageUpdateInfo);

    void loadRemote(@Nullable RecoveryInfo docPageUpdateInfo, AssetResult assetResult);

    void setResult(AssetResult assetResult);

}
