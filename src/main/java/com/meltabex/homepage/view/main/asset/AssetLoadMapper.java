/*
 * Function2 that maps each incoming AssetUiItem to a new Stream, whose emitter goes to
 * DefaultAssetImageLoader.loadAsset together with the presenter and source captured at
 * construction.
 */
package com.meltabex.homepage.view.main.asset;

import functions.Function2;
import observable.Stream;

public final class AssetLoadMapper implements Function2 {
    public final DefaultAssetImageLoader presenter;
    public final String source;

    public AssetLoadMapper(DefaultAssetImageLoader presenter, String source) {
        this.presenter = presenter;
        this.source = source;
    }

    @Override
    public final Object apply(Object o) {
        // The cast throws ClassCastException if the incoming object is not an AssetUiItem.
        AssetUiItem item = (AssetUiItem) o;
        // The fields are copied into locals so that the lambda captures these values rather than
        // this.
        DefaultAssetImageLoader presenter = this.presenter;
        String source = this.source;
        return Stream.create(emitter -> DefaultAssetImageLoader.loadAsset(presenter, source, item, emitter));
    }
}
