/*
 * Runnable that hands an already fetched AssetResponse to a ValueCallback2 in the Pair form the
 * asset callbacks read, so running it delivers the response as a success.
 */
package com.meltabex.homepage.model.asset;

import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetResponse;

public final class ResponseNotifier implements Runnable {
    public final ValueCallback2 callback;
    public final AssetResponse response;

    public ResponseNotifier(ValueCallback2 callback, AssetResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        // Code 0 is the value RefreshAssetCallback treats as success.
        Pair obj = new Pair<>(0, response);
        callback.onReceiveValue(obj);
    }
}
