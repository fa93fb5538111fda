/*
 * Runs one asset page query. run packs page, size and the cachedFirst flag into the request's
 * "page", "size" and "cache" parameters, then passes the response, with the same callback and
 * flag, to SKHomeAssetModel.handleAssetResponse.
 */
package com.meltabex.homepage.model.asset;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.QueryAssetsApiV2;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of the user's assets (SKHomeAssetModel.loadAssets) and hands the answer to
 * SKHomeAssetModel.handleAssetResponse. With cachedFirst the local cache answers.
 */
public final class BookStatParams implements Runnable {
    public final ValueCallback2 callback;
    public final boolean cachedFirst;
    public final int size;
    public final int page;

    public BookStatParams(ValueCallback2 callback, boolean cachedFirst, int size, int page) {
        this.callback = callback;
        this.cachedFirst = cachedFirst;
        this.size = size;
        this.page = page;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        params.put("cache", cachedFirst);
        // The callback is not called here; handleAssetResponse receives it together with
        // cachedFirst, so the answer reaches it from there.
        QueryAssetsApiV2.INSTANCE.request(params,
                response -> SKHomeAssetModel.handleAssetResponse(callback, cachedFirst, response));
    }
}
