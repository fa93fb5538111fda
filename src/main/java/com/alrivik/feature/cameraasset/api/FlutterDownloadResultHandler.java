/*
 * Relays the outcome of a download request to a Flutter method-call result, posting each reply
 * through ThreadManager with id 2.
 */
package com.alrivik.feature.cameraasset.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

class FlutterDownloadResultHandler implements ApiCallback {
    final MethodChannel.Result result;

    FlutterDownloadResultHandler(final MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onFailure(final int n, final String s) {
        // The numeric code n is not passed on; only the message s reaches AccountExitAction.
        final MethodChannel.Result result = this.result;
        ThreadManager.post(2, new AccountExitAction(result, s));
    }

    @Override
    public void onSuccess(final Object o) {
        // The success value must be a JSON string. It is parsed on the calling thread, and only
        // the parsed object is posted.
        final JSONObject json = JSON.parseObject((String)o);
        final MethodChannel.Result result = this.result;
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                result.success(json);
            }
        });
    }
}
