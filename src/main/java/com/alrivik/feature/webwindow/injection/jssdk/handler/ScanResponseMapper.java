/*
 * Maps a pair of a response and a list of asset items to a Boolean. With response code 0, each
 * item's encoded data is decoded to bytes and stored in CameraAssetCache under the item's key, and
 * the result is true. Any other code leaves the cache alone and gives false.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;

import com.bririlin.scank.request.Response;

import camera.asset.CameraAssetCache;
import fileutils.FileSizeFormatter;
import function.ThrowingFunction;

import java.util.Iterator;
import java.util.List;

public final class ScanResponseMapper implements ThrowingFunction {
    @Override
    public final Object apply(Object obj) {
        Pair pair = (Pair) obj;
        boolean success = false;
        // The list in second is read only when the code is 0, so on failure its contents do not
        // matter.
        if (((Response) pair.first).getResponseCode() == 0) {
            Iterator it = ((List) pair.second).iterator();
            while (it.hasNext()) {
                CameraAssetHandler.AssetResponse.AssetItem item = (CameraAssetHandler.AssetResponse.AssetItem) it.next();
                byte[] bytes = FileSizeFormatter.decodeToBytes(item.encodedData);
                CameraAssetCache.getInstance().put(item.key, bytes);
            }
            success = true;
        }
        return Boolean.valueOf(success);
    }
}
