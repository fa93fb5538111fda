package com.uc.compass.page.env;

import com.alibaba.fastjson.JSON;
import com.uc.compass.export.view.ICompassWebView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The environment values every page sees as compass.env (for example the theme or the login
 * state). Pages register a listener and get each change, which they pass on to their web view.
 */
public class CompassEnvCenter {

    private static final CompassEnvCenter INSTANCE = new CompassEnvCenter();

    private final Map<String, Object> mValues = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<IEnvItemChangedListener> mListeners = new CopyOnWriteArrayList<>();

    private CompassEnvCenter() {
    }

    public static CompassEnvCenter get() {
        return INSTANCE;
    }

    public void registerListener(IEnvItemChangedListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void unregisterListener(IEnvItemChangedListener listener) {
        mListeners.remove(listener);
    }

    /** Sets an environment value and tells every registered page. */
    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        synchronized (mValues) {
            mValues.put(key, value);
        }
        for (IEnvItemChangedListener listener : mListeners) {
            listener.onChanged(key, value);
        }
    }

    /** A copy of the current values. */
    public Map<String, Object> snapshot() {
        synchronized (mValues) {
            return new LinkedHashMap<>(mValues);
        }
    }

    /** Writes the changed value into the web view's compass.env and fires "compass.envchange". */
    public void handleEnvItemChangedFromListener(ICompassWebView webView, String key, Object value) {
        if (webView == null || key == null) {
            return;
        }
        String k = JSON.toJSONString(key);
        String v = JSON.toJSONString(value);
        webView.evaluateJavascript("(function(k,v){var g=globalThis;var e=g.__compass_env__=g.__compass_env__||{};e[k]=v;"
                + "if(g.compass&&g.compass.env){g.compass.env[k]=v;}"
                + "if(g.dispatchEvent&&g.CustomEvent){g.dispatchEvent(new CustomEvent('compass.envchange',{detail:{key:k,value:v}}));}"
                + "})(" + k + "," + v + ");");
    }
}
