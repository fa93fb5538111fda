/*
 * Validates an asset item before any work starts, then hands a valid item and the listener to a
 * background AssetTaskRunnable.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.base.rxutils.RxCustomException;
import com.ucweb.common.util.thread.ThreadManager;

import reactive.Listener;
import task.SyncTask;

public final class AssetFidSubscriber implements SyncTask {
    public final AssetItem asset;

    public AssetFidSubscriber(AssetItem assetItem) {
        this.asset = assetItem;
    }

    @Override
    public final void subscribe(Listener listener) {
        AssetItem assetItem = this.asset;
        // A null item or an empty fid fails at once through the listener with code 40000, and no
        // background task is queued.
        if (assetItem == null || TextUtils.isEmpty(assetItem.getFid())) {
            listener.onError(new RxCustomException(40000, "asset is null"));
        } else {
            ThreadManager.execute(new AssetTaskRunnable(assetItem, listener));
        }
    }
}
