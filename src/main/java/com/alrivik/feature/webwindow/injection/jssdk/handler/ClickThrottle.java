/*
 * Receives the result of an asynchronous rotate-and-save step as an observer and turns it into a
 * JS API reply. On success it copies the original request JSON, points "save_path" at the produced
 * file, posts the copy on the message bus as a save-to-cloud-note request, and answers the
 * callback with code 0. A failed result takes the same path as onError and answers with code -2.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.msg.MessageDef;

import java.io.File;

import logging.Logger2;
import async.AsyncResult;
import io.reactivex.disposables.Disposable;
import jsapi.JsApiCallback;
import messagebus.MessageBus;
import org.json.JSONObject;
import reactive.Observer2;

class ClickThrottle implements Observer2 {
    final JsApiCallback callback;
    final JSONObject params;
    final JSApiARHandler handler;

    ClickThrottle(JSApiARHandler handler, JSONObject params, JsApiCallback callback) {
        this.handler = handler;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(Object value) {
        // Each emitted value is cast to AsyncResult, and on success its data is cast to File; a
        // value of any other type fails the cast.
        AsyncResult fileAsyncResult = (AsyncResult) value;
        if (fileAsyncResult.isSuccess()) {
            String absolutePath = ((File) fileAsyncResult.getData()).getAbsolutePath();
            // copy of the request params with the rotated file path, without the image fields
            JSONObject message;
            try {
                // Round-tripping through toString gives a separate JSONObject, so the put and
                // removes below leave the caller's params unchanged.
                message = new JSONObject(this.params.toString());
                message.put("save_path", absolutePath);
                message.remove("angle");
                message.remove("image_url");
            } catch (Exception e) {
                Logger2.logError("", e);
                message = null;
            }
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SAVE_2_CLOUD_NOTE, 0, 0, message);
            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK,
                    JSApiARHandler.buildResult(handler, 0));
            callback.onResult(result);
        } else {
            onError(new Throwable("rotate error"));
        }
    }

    @Override
    public void onError(Throwable e) {
        // The JS status stays OK even on failure; the outcome is carried only by the -2 code
        // inside the result built by JSApiARHandler.buildResult.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK,
                JSApiARHandler.buildResult(handler, -2));
        callback.onResult(result);
    }

    @Override
    public void onComplete() {

    }
}
