package com.alrivik.feature.study.result;

import android.view.View;

import org.json.JSONObject;

import app.study.camera2.StudyCameraLifecycleListener;
import handler.BaseJsApiHandler;
import jsapi.JsApiCallback;

/**
 * A layer of the camera result page (a crop view, or the web background): the JS bridge routes
 * the page's calls and events to it by its dispatcher id, and the result window passes its
 * lifecycle on to it. A layer with nothing to do at a lifecycle step leaves that step out.
 */
public interface WebResultView extends StudyCameraLifecycleListener {

    /** The id the JS bridge dispatches to this layer by; -1 when it has no web view. */
    int getJSDispatcherID();

    View getView();

    /** The config of the pop web view this layer opens by default; null for none. */
    BaseJsApiHandler.LayerParams getDefaultLoadPopWebViewConfig();

    /** A JS call addressed to this layer; returns whether the layer handled it. */
    boolean handleJsEvent(String event, JSONObject data, int callbackId, String callbackName,
                          JsApiCallback callback);

    /** An event the page sends to this layer. */
    void onJsEvent(String event, JSONObject data);

    @Override
    default void onCreate2() {
    }

    default void onStart() {
    }

    @Override
    default void onResume3() {
    }

    @Override
    default void onPause() {
    }

    @Override
    default void onStop4() {
    }

    /** Stops a load still running (the image being shown); layers that load nothing ignore it. */
    default void cancelLoading() {
    }
}
