/*
 * Holds an asset id, a folder id and a callback so that a later two-argument call, given an md5
 * and a file name, can pass all five values to BindPdfAssetApi.bindPdf and return its result.
 */
package com.bririlin.scank.feature.asset.handler;

import com.bririlin.kmp.base.utils.ResultCallback;

import functional.BiFunction2;

public final class PdfAssetBinder implements BiFunction2<Object, Object, Object> {
    public final String assetId;
    public final String folderId;
    public final ResultCallback callback;

    public PdfAssetBinder(String assetId, String folderId, ResultCallback callback) {
        this.assetId = assetId;
        this.folderId = folderId;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object md5Obj, Object name) {
        // Both arguments must be Strings or null; anything else throws ClassCastException here,
        // before bindPdf is reached.
        String md5 = (String) md5Obj;
        String fname = (String) name;
        return BindPdfAssetApi.bindPdf(this.assetId, this.folderId, this.callback, md5, fname);
    }
}
