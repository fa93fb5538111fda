/*
 * Turns the reply of a Flutter method call for an image download into a future's result. Error
 * replies, not-implemented replies, and malformed or unsuccessful success replies all fail the
 * completer with a "download_error" Throwable. Only a JSON reply with code 0, a data object and an
 * existing imagePath completes normally, with the result of BitmapCompressor.compress on that
 * path.
 */
package com.alrivik.feature.cameraasset.api;

import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alibaba.fastjson.JSONObject;

import logging.Logger2;

import app.files.FileUtils2;

import io.flutter.plugin.common.MethodChannel;

import webcache.BitmapCompressor;

class AssetDownloadResult implements MethodChannel.Result {
    /**
     * Each callback below ends by completing this, either with a value or with an exception.
     */
    final CallbackToFutureAdapter.Completer completer;

    AssetDownloadResult(final CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }

    @Override
    public void error(final String s, @Nullable final String s2, @Nullable final Object o) {
        completer.setException(new Throwable("download_error"));
    }

    @Override
    public void notImplemented() {
        completer.setException(new Throwable("download_error"));
    }

    @Override
    public void success(@Nullable final Object o) {
        JSONObject jsonObject;
        if (o instanceof JSONObject) {
            jsonObject = (JSONObject)o;
        }
        else {
            jsonObject = null;
        }
        final CallbackToFutureAdapter.Completer completer = this.completer;
        if (jsonObject == null) {
            completer.setException(new Throwable("download_error"));
            return;
        }
        // fastjson's getIntValue gives 0 for a missing code, so a reply that has a data object but
        // no code counts as success.
        final int intValue = jsonObject.getIntValue("code");
        final JSONObject jsonObject2 = jsonObject.getJSONObject("data");
        if (jsonObject2 != null && intValue == 0) {
            final String string = jsonObject2.getString("imagePath");
            if (FileUtils2.isPathExists(string)) {
                try {
                    completer.set(BitmapCompressor.compress(string, 0L, true, null, null));
                }
                catch (final Exception ex) {
                    Logger2.reportError("", ex);
                    completer.setException(new Throwable("download_error", ex));
                }
            }
            else {
                completer.setException(new Throwable("download_error"));
            }
        }
        else {
            completer.setException(new Throwable("download_error"));
        }
    }
}
