/*
 * ValueCallback that completes a CallbackToFutureAdapter future with the
 * CameraRecord.CameraRecordInfo it receives.
 */
package com.meltabex.homepage.model.asset;

import android.webkit.ValueCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import camerarecord.CameraRecord;
import java.util.Objects;

public final class ResultForwarder implements ValueCallback {
    public final CallbackToFutureAdapter.Completer resolver;

    public ResultForwarder(CallbackToFutureAdapter.Completer completer) {
        this.resolver = completer;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Any other non-null type throws ClassCastException before the future is set, while null
        // passes the cast and completes the future with null.
        CameraRecord.CameraRecordInfo record = (CameraRecord.CameraRecordInfo) obj;
        Objects.toString(record);

        resolver.set(record);
    }
}
