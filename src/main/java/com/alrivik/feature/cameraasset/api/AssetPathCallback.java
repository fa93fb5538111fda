/*
 * Completes a pair-resolving future once an upload step yields a url. The received string is
 * stored as the item's url and paired with the prepared form of the local path captured at
 * creation.
 */
package com.alrivik.feature.cameraasset.api;

import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.shareexport.CardLongClickListener;

import functional.Consumer2;

public final class AssetPathCallback implements Consumer2 {
    public final AssetPairResolver owner;
    public final CardLongClickListener pair;
    public final CallbackToFutureAdapter.Completer completer;
    public final String path;

    public AssetPathCallback(final AssetPairResolver owner, final CardLongClickListener pair, final CallbackToFutureAdapter.Completer completer, final String path) {
        this.owner = owner;
        this.pair = pair;
        this.completer = completer;
        this.path = path;
    }

    @Override
    public final void accept(final Object o) {
        // The value is cast to String, so a value of any other type throws here instead of
        // completing the future.
        final String url = (String)o;
        final AssetPairResolver owner = this.owner;
        owner.getClass();
        this.pair.url = url;
        this.completer.set(new Pair<>(url, BatchExportAssetHandler.preparePath(owner.handler, this.path)));
    }
}
