/*
 * Maps each incoming AssetItem to a new ImageLoadChain built on its own AssetFidSubscriber, so
 * every item gets its own fid check and background load; apply never reads the stored
 * riverHandler.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.scank.feature.asset.model.AssetItem;

import function.ThrowingFunction;
import task.ImageLoadChain;

public final class AssetItemMapper implements ThrowingFunction {
    public final AssetRiverDeepHandler riverHandler;

    public AssetItemMapper(AssetRiverDeepHandler handler) {
        this.riverHandler = handler;
    }

    @Override
    public final Object apply(Object obj) {
        AssetItem item = (AssetItem) obj;
        return ImageLoadChain.create(new AssetFidSubscriber(item));
    }
}
