/*
 * Receives the pair from the load that CacheLoadResolver starts, with the result code first and a
 * possibly null AssetResponse second. It completes the adapter's future with that pair unchanged,
 * leaving code checks to whoever reads the future.
 */
package com.meltabex.homepage.model.asset;

import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetResponse;

import java.util.Locale;

public final class CacheQueryCallback implements ValueCallback2 {
    public final CallbackToFutureAdapter.Completer resolver;
    public final SKHomeAssetModel.RecoveryQuery model;

    public CacheQueryCallback(SKHomeAssetModel.RecoveryQuery model, CallbackToFutureAdapter.Completer completer) {
        this.model = model;
        this.resolver = completer;
    }

    @Override
    public void onReceiveValue(Object obj) {
        Pair pair = (Pair) obj;
        // Throws NullPointerException when model is null, before the future is completed.
        model.getClass();

        Object resultCode = pair.first;
        int size = -1;
        AssetResponse response = (AssetResponse) pair.second;
        if (response != null && response.getList() != null) {
            size = response.getList().size();
        }
        String.format(Locale.CHINA, "init query (cache) [page:%d size:%d] asset finish code:%d size:%d", 0, model.pageSize, resultCode, size);

        // Completes even when the code is not 0 or the response is null, so failures reach the
        // future's reader instead of leaving it pending.
        resolver.set(pair);
    }
}
