/*
 * Handles "swiper" bridge calls by parsing the JSON params once and routing by method name to the
 * swiper that contains the calling web view. Each branch checks its own keys and reports
 * onInvalidParams when they are missing. Most branches reply "no handler" when no
 * ICompassSwiperCustomHandler sits above the web view. setTab instead falls back to
 * CompassSwiper.cacheTabVisibleInfo. Unknown methods go to onMethodNotFound.
 */
package com.uc.compass.jsbridge.handler;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.page.CompassSwiper;
import com.uc.compass.page.ICompassSwiperCustomHandler;
import com.uc.compass.page.model.CompassTabInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SwiperHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "swiper";
    @Override
    public void handle(final IJSBridgeContext context, final ICompassWebView webView, final String method, final String params, final IDataCallback<Object> callback) {
        // Try-with-resources closes the trace scope on every return path, including the early
        // returns inside the switch.
        try (final TraceEvent scoped = TraceEvent.scoped("SwiperHandler.handle")) {
            (webView == null ? "" : Integer.valueOf(webView.hashCode())).toString();
            Looper.myLooper();
            Looper.getMainLooper();
            JSONObject paramJson = null;
            // A parse failure is only logged. paramJson stays null, and every branch then treats
            // the call as having invalid params.
            try {
                paramJson = JSON.parseObject(params);
            } catch (JSONException e) {
                Log.e("SwiperHandler", "parse json error", e);
            }
            switch (method) {
                case "slideTo": {
                    if (paramJson == null) {
                        onInvalidParams(callback);
                        return;
                    }
                    int index = paramJson.getIntValue("index");
                    final Boolean animation1 = paramJson.getBoolean("animate");
                    // "animate" wins when present; "animation" is read only as a fallback and
                    // defaults to false. Example: {"index":1,"animate":false,"animation":true}
                    // slides without animation.
                    boolean animation = animation1 != null ? animation1 : paramJson.getBooleanValue("animation");
                    final String url = paramJson.getString("url");
                    ICompassSwiperCustomHandler swiperCustomHandler = findSwiperHandler(webView);
                    // The optional url travels in the extra map. When it is absent, the map holds
                    // a null value under "url".
                    final HashMap<String, String> extra = new HashMap<>();
                    extra.put("url", url);
                    if (swiperCustomHandler != null) {
                        // The callback is passed on rather than completed here, so success or
                        // failure for slideTo comes from onSlideTo.
                        swiperCustomHandler.onSlideTo(index, animation, extra, callback);
                    } else {
                        if (callback != null) {
                            callback.onFail("no handler");
                        }
                    }
                    return;
                }
                case "addPage": {
                    if (paramJson == null) {
                        onInvalidParams(callback);
                        return;
                    }
                    // A missing "index" becomes 0 via getIntValue, so an item without an index is
                    // inserted at position 0. Only a missing "item" object is rejected.
                    final int index = paramJson.getIntValue("index");
                    final JSONObject item = paramJson.getJSONObject("item");
                    if (item != null) {
                        final CompassTabInfo.TabItem tabInfo = JSON.toJavaObject(item, CompassTabInfo.TabItem.class);
                        ICompassSwiperCustomHandler swiperCustomHandler = findSwiperHandler(webView);
                        if (swiperCustomHandler != null) {
                            swiperCustomHandler.addPage(index, tabInfo);
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail("no handler");
                            }
                        }
                        return;
                    }
                    onInvalidParams(callback);
                    return;
                }
                case "removePage": {
                    // Unlike addPage, this branch checks that "index" exists, so a missing index
                    // is rejected instead of defaulting to 0 and removing the first page.
                    if (paramJson == null || paramJson.get("index") == null) {
                        onInvalidParams(callback);
                        return;
                    }
                    int index = paramJson.getIntValue("index");
                    ICompassSwiperCustomHandler handler = findSwiperHandler(webView);
                    if (handler != null) {
                        handler.removePage(index);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail("no handler");
                        }
                    }
                    return;
                }
                case "enableSlide": {
                    Boolean enable = null;
                    // getBoolean returns null when "value" is absent, which routes the call to
                    // invalid params below. false is a valid value that disables sliding.
                    if (paramJson != null) {
                        enable = paramJson.getBoolean("value");
                    }
                    if (enable != null) {
                        ICompassSwiperCustomHandler swiperCustomHandler = findSwiperHandler(webView);
                        if (swiperCustomHandler != null) {
                            swiperCustomHandler.setScrollable(enable);
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail("no handler");
                            }
                        }
                        return;
                    }
                    onInvalidParams(callback);
                    // ends here without reaching the "setTab" handling
                    return;
                }
                case "setTab": {
                    if (paramJson != null) {
                        Boolean visible = null;
                        Integer index = null;
                        String name = null;
                        // Conversion errors are swallowed, and reads that already succeeded keep
                        // their values. A bad "visible" leaves everything null and the call is
                        // rejected. A failure on "name" still lets the call proceed with a null
                        // name.
                        try {
                            visible = paramJson.getBoolean("visible");
                            index = paramJson.getInteger("index");
                            name = paramJson.getString("name");
                        } catch (Exception exception) {
                        }
                        // Both "visible" and "index" are required; "name" is used only by the
                        // cache fallback.
                        if (visible != null && index != null) {
                            ICompassSwiperCustomHandler swiperCustomHandler = findSwiperHandler(webView);
                            boolean result;
                            if (swiperCustomHandler != null) {
                                result = swiperCustomHandler.setTab(visible, index);
                            } else {
                                // Without a swiper above the web view, the visibility is handed to
                                // CompassSwiper.cacheTabVisibleInfo under the given name, and its
                                // boolean becomes the reply.
                                result = CompassSwiper.cacheTabVisibleInfo(name, index, visible);
                            }
                            if (callback != null) {
                                // setTab reports success even when the result is false; the
                                // boolean itself is the payload.
                                callback.onSuccess(result);
                            }
                            return;
                        }
                    }
                    onInvalidParams(callback);
                    // ends here without reaching the default handling
                    return;
                }
                default:
                    onMethodNotFound(method, callback);
            }
        }
    }
    /**
     * Returns null when there is no web view. Otherwise it asks CommonUtil.findParent for an
     * ICompassSwiperCustomHandler starting from the web view's Android view, and that lookup may
     * also return null.
     */
    private ICompassSwiperCustomHandler findSwiperHandler(ICompassWebView webView) {
        if (webView != null)
            return CommonUtil.findParent(webView.getView(), ICompassSwiperCustomHandler.class);
        return null;
    }
    @Override
    public List<String> exports() {
        // Each name is NAME, a dot and the method, e.g. "swiper.slideTo".
        return Arrays.asList(NAME + "." + "slideTo", NAME + "." + "addPage", NAME + "." + "removePage");
    }
}
