/*
 * Receives an Integer result from a JS AOT operation and reports it through CompassWebViewStats
 * together with the number of entries in the supplied result map, after reading the elapsed time
 * from the supplied timer.
 */
package com.uc.compass.preheat;

import android.webkit.ValueCallback;

import com.uc.compass.base.TimeUtil;
import com.uc.compass.stat.CompassWebViewStats;

import java.util.Map;

/**
 * js aot stat callback
 */
public final class JsAotStatCallback implements ValueCallback<Integer> {

    public final JsAot jsAot;

    public final Map resultMap;

    public final TimeUtil.Time timer;

    public JsAotStatCallback(JsAot jsAot, Map resultMap, TimeUtil.Time timer) {
        this.jsAot = jsAot;
        this.resultMap = resultMap;
        this.timer = timer;
    }

    @Override
    public void onReceiveValue(Integer result) {
        this.timer.getDelta();
        // The map size is read when the callback fires, so entries added after construction are
        // counted.
        CompassWebViewStats.commitJsAotStat(null, this.resultMap.size(), result);
    }
}
