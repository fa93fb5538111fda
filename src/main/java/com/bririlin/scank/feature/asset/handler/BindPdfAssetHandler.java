/*
 * Two-argument function that holds a fid, a folder id and a callback from construction, and on
 * invoke passes them to BindPdfAssetApi.bind with the given md5 and file name.
 */
package com.bririlin.scank.feature.asset.handler;

import com.bririlin.kmp.base.utils.ValueCallback;

import function.TwoArgFunction;

public final class BindPdfAssetHandler implements TwoArgFunction {
    public final String first;
    public final String second;
    public final ValueCallback callback;

    public BindPdfAssetHandler(String fid, String folderId, ValueCallback valueCallback) {
        this.first = fid;
        this.second = folderId;
        this.callback = valueCallback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments are cast to String, so a non-String value throws ClassCastException,
        // while null passes the cast.
        String md5 = (String) obj;
        String fileName = (String) obj2;
        return BindPdfAssetApi.bind(first, second, callback, md5, fileName);
    }
}
