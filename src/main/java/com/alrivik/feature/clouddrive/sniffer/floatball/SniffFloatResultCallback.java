/*
 * Routes a result, whether it arrives as a SniffResultLoader callback or as an android.webkit
 * ValueCallback, to the presenter's static handleSniffResult, together with the params map held
 * since construction.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.sniffer.SniffResultLoader;

import java.util.Map;

public final class SniffFloatResultCallback implements SniffResultLoader.Callback, ValueCallback<Map<String, String>> {

    public final SniffFloatPagePresenter presenter;
    public final Map params;

    public SniffFloatResultCallback(SniffFloatPagePresenter presenter, Map params) {
        this.presenter = presenter;
        this.params = params;
    }

    public final void onResult(Map map) {
        SniffFloatPagePresenter.handleSniffResult(presenter, params, map);
    }

    @Override
    public final void onReceiveValue(Map<String, String> map) {
        onResult(map);
    }
}
