/*
 * Turns an upload callback into the result of a suspended Kotlin coroutine. Each success or
 * failure callback resumes the stored continuation with a Pair: the first element says whether a
 * usable material id came back, and the second holds that id or null. Progress reports are
 * ignored, so only success or failure ends the wait.
 */
package com.alrivik.feature.videotemplate.controller;

import com.alrivik.ai.oss.AIOssCallbackResponse;

import upload.UploadCallback;

import java.util.Map;

import kotlin.Pair;
import kotlin.Result;
import kotlinx.coroutines.CancellableContinuation;

public final class MaterialUploadCallback implements UploadCallback {
    final CancellableContinuation<Pair<Boolean, String>> continuation;

    MaterialUploadCallback(CancellableContinuation<? super Pair<Boolean, String>> continuation) {
        this.continuation = (CancellableContinuation<Pair<Boolean, String>>) (CancellableContinuation) continuation;
    }

    @Override
    public void onUploadProgress(String bucket, int progress) {
    }

    @Override
    public void onUploadSuccess(AIOssCallbackResponse response, String bucket, long first, long second) {
        String material_id = response == null||response.data==null ? null : response.data.material_id;

        // A null response, null data, null id or empty id all resume with (false, null). Only a
        // non-empty id gives (true, id).
        if (material_id == null) {
            continuation.resumeWith(new Pair<Boolean, String>(false, null));
        } else if (material_id.length() == 0) {
            continuation.resumeWith(new Pair<Boolean, String>(false, null));
        } else {
            continuation.resumeWith(new Pair<Boolean, String>(true, material_id));
        }
    }

    @Override
    public void onUploadFailure(String bucket, String key, String error, Map<String, String> header) {
        Object pair = new Pair(false,null);
        Object result = pair;
        this.continuation.resumeWith(result);
    }
}
