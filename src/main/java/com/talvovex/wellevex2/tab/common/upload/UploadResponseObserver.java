/*
 * Relays the result of one item's upload to the UploadStateListener that UploadManager keeps for
 * that item. onSubscribe stores the Disposable and reports progress 1. onNext saves the response
 * on the item, in the manager's response map and, when the remote switch allows, in its url cache;
 * it then reports 100 and posts onFinish. onError reports a failure with its error code. Both
 * terminal paths remove the item from the callback and disposable maps.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.os.Handler;

import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.ai.oss.AIOssException;

import cms.CmsConfig;
import io.reactivex.disposables.Disposable;
import reactive.Observer2;
import util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class UploadResponseObserver implements Observer2 {
    final Handler handler;
    final UploadFileItem uploadItem;
    final UploadManager owner;

    UploadResponseObserver(UploadManager uploadManager, UploadFileItem item, long time, Handler handler) {
        this.owner = uploadManager;
        this.uploadItem = item;
        this.handler = handler;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        final UploadFileItem item = uploadItem;
        // With no registered listener nothing is reported, but the item's map entries are still
        // removed below.
        UploadStateListener listener = (UploadStateListener) UploadManager.getCallbacks(owner).get(item);
        if (listener != null) {
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("biz_id", item.getBizId());
            requestParams.put("entry", item.getEntry());
            // The instanceof check also covers a null e, which yields "-1" like any exception that
            // is not an AIOssException.
            String errorCode = (e instanceof AIOssException) ?
                    String.valueOf(((AIOssException) e).getCode()) : "-1";
            if ("80013".equals(errorCode)) {
                item.setErrorCode(2);
            }
            // String.valueOf turns a null message into "null"; an empty string is sent only when e
            // itself is null.
            listener.onFailure(item, errorCode, e != null ? String.valueOf(e.getMessage()) : "", requestParams);
        }
        // Cleanup runs whether or not a listener was found, so a later upload of the same item
        // starts with fresh map entries.
        UploadManager.getCallbacks(owner).remove(item);
        UploadManager.getDisposables(owner).remove(item);
    }

    @Override
    public void onNext(Object value) {
        final AIOssCallbackResponse response = (AIOssCallbackResponse) value;
        final UploadFileItem item = uploadItem;
        item.setResponse(response);
        // Keyed by the item, whereas putResponse below is keyed by the item's url.
        UploadManager.getResponses(owner).put(item, response);
        if (CmsConfig.getBoolean("cms_mellazo_upload_response_cache", true)) {
            owner.putResponse(item.getUrl(), response);
        }
        // For remote items with a non-empty ws_gid, the ws_gid is mapped back to the original url.
        if (item.isRemoteUrl() && response.data != null && StringUtils2.isNotEmpty(response.data.ws_gid)) {
            UploadManager.getUrls(owner).put(response.data.ws_gid, item.getUrl());
        }
        System.currentTimeMillis();
        final UploadStateListener listener = (UploadStateListener) UploadManager.getCallbacks(owner).get(item);
        if (listener != null) {
            listener.onProgress(item, 100);
            // onFinish is posted 16 ms after progress 100, roughly one frame. The listener is
            // captured here, so removing it from the map below does not cancel that call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(item);
                }
            }, 16);
        }
        UploadManager.getCallbacks(owner).remove(item);
        UploadManager.getDisposables(owner).remove(item);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        final UploadFileItem item = uploadItem;
        // The Disposable is stored under the item, which gives the manager a handle to this upload
        // until onNext or onError removes it.
        UploadManager.getDisposables(owner).put(item, disposable);
        UploadStateListener listener = (UploadStateListener) UploadManager.getCallbacks(owner).get(item);
        if (listener != null) {
            listener.onProgress(item, 1);
        }
    }
}
