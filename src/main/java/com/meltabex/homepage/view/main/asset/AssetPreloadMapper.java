/*
 * Function2 that turns an EmptyResult into a Stream. A present result passes through unchanged via
 * Stream.just. An empty one instead yields a Stream whose emitter goes to
 * DefaultAssetImageLoader.preloadAsset for the item captured at construction.
 */
package com.meltabex.homepage.view.main.asset;

import functions.Function2;
import observable.Stream;
import result.EmptyResult;

public final class AssetPreloadMapper implements Function2 {
    public final DefaultAssetImageLoader presenter;
    public final AssetUiItem item;

    public AssetPreloadMapper(DefaultAssetImageLoader presenter, AssetUiItem item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public final Object apply(Object o) {
        EmptyResult result = (EmptyResult) o;
        DefaultAssetImageLoader presenter = this.presenter;
        Stream stream;
        // A present result short-circuits, so the preloadAsset lambda is only built for empty
        // results.
        if (result.isPresent()) {
            stream = Stream.just(result);
        } else {
            AssetUiItem item = this.item;
            stream = Stream.create(emitter -> DefaultAssetImageLoader.preloadAsset(presenter, item, emitter));
        }
        return stream;
    }
}
