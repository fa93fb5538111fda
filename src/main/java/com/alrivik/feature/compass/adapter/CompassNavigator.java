/*
 * Implements compass navigation by turning each request into a message on the app's MessageBus:
 * pop, panel opening, app scrolling, preload, window loading and detach. create and push both
 * build WebWindowParams that carry the raw params and the result callback under "route_params" and
 * "route_cb". create schedules a preload through the startup manager. push first checks by id
 * whether a window is already open, then tries CompassLauncher, and otherwise posts a LOAD_URL
 * message whose ready listener reports the container id. buildLoadUrlParams works the other way,
 * turning such window params back into compass LoadUrlParams.
 */
package com.alrivik.feature.compass.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.Log;
import com.uc.compass.export.module.INavigator;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.webview.WebPageInfo;
import com.alrivik.startup.opt.StartupCharacter;
import com.alrivik.startup.opt.StartupStage;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import scheduler.StartupManager;
import urlparams.ReaderUrlParams;
import video.compass.VideoCompassStat;
import messaging.MessageBus;
import webviewlistener.WebViewReadyListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class CompassNavigator implements INavigator {

    @Override
    public void pop(Map<String, Object> params) {
        // Animation stays on unless params hold exactly the String "0" for "animate". A null map,
        // a missing key or an Integer 0 all keep it on.
        boolean animate = (params == null || !"0".equals(params.get("animate")));
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable_ani", animate);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_POP_WINDOW, 0, 0, bundle);
    }

    @Override
    public void pushPanel(Context context, String url, Map map) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("params", map);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_COMPASS_PANEL, 0, 0, params);
    }

    @Override
    public void scrollAppTo(float anchor, long duration, Map<String, String> args) {
        Map<String, Object> params = new HashMap<>();
        params.put("anchor", anchor);
        params.put("duration", duration);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SCROLL_COMPASS_APP, 0, 0, params);
    }

    @Override
    public void create(final Context context, String url, Map<String, Object> params, ValueCallback<Object> callback) {
        // An empty or null url fails at once with code -3 and schedules nothing.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onReceiveValue(Result.obtainFail(-3));
            }
            return;
        }
        com.alibaba.fastjson.JSONObject param = null;
        if (params != null) {
            param = new com.alibaba.fastjson.JSONObject(params);
        }
        // The params are round-tripped through a fastjson string into the org.json object that
        // buildWebWindowParams takes. On a parse error, extra stays null and is passed as null.
        JSONObject extra = null;
        if (param != null) {
            try {
                extra = new JSONObject(param.toJSONString());
            } catch (JSONException e) {
                Log.e("q0", "parse json error", e);
            }
        }
        WebWindowParams windowParams = JSApiBizHandler.buildWebWindowParams(url, extra);
        windowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_24;
        windowParams.putObject("route_params", params);
        windowParams.putObject("route_cb", callback);
        // isApp is false when params are absent or lack a true "isApp" value.
        boolean isApp = param != null && param.getBooleanValue("isApp");
        // The preload is handed to the startup manager rather than run here; PreloadAppRunnable
        // sends MSG_PRELOAD_APP when it runs.
        StartupManager.INSTANCE.schedule(new PreloadAppRunnable(isApp, windowParams), StartupStage.FREEDOM, StartupCharacter.WEB_NOVEL, 1);
    }

    @Override
    public void push(Context context, String url, Map<String, Object> params, ValueCallback<Object> callback) {
        com.alibaba.fastjson.JSONObject param = null;
        if (params != null) {
            param = new com.alibaba.fastjson.JSONObject(params);
        }
        // id is -1 without params and 0 when the key is missing, so only a positive "id" triggers
        // the duplicate check.
        int id = param != null ? param.getIntValue("id") : -1;
        // 如果该 Id 的落地页已经打开，则不打开第二个窗口
        if (id > 0) {
            // The flag is read right after sendMessageSync returns, so the lookup must have
            // answered by then. If an AbsWindow came back, push fails with code -2 and opens
            // nothing.
            AtomicBoolean hasBean = new AtomicBoolean(false);
            ValueCallback valueCallback = new WindowExistenceCallback(hasBean);
            MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_WINDOW_BY_ID, id, 0, valueCallback);
            if (hasBean.get()) {
                if (callback != null) {
                    callback.onReceiveValue(Result.obtainFail(-2));
                }
                return;
            }
        }
        final WebWindowParams windowParams;
        // Compat mode builds full window params from the params, as create does, and marks them
        // loading. Otherwise the url becomes tabId and a non-empty "data" string becomes
        // pageTitle, which buildLoadUrlParams reads back as url and htmlData.
        if (param != null && param.getBooleanValue("compat")) {
            JSONObject extra = null;
            try {
                extra = new JSONObject(param.toJSONString());
            } catch (JSONException e) {
                Log.e("q0", "parse json error", e);
            }
            windowParams = JSApiBizHandler.buildWebWindowParams(url, extra);
            windowParams.isLoading = true;
        } else {
            windowParams = new WebWindowParams();
            windowParams.tabId = url;
            String data = param != null ? param.getString("data") : null;
            if (!TextUtils.isEmpty(data)) windowParams.pageTitle = data;
        }
        // pageType 1 and isBackStack are set in both modes.
        windowParams.pageType = 1;
        windowParams.isBackStack = true;
        windowParams.putObject("route_params", params);
        windowParams.putObject("route_cb", callback);
        // When CompassLauncher opens the window, push returns here, with no stat report and no
        // LOAD_URL message.
        if (CompassLauncher.tryOpenWebWindow(windowParams)) {
            return;
        }
        WebPageInfo delegate = windowParams.webViewDelegate;
        if (delegate != null) {
            VideoCompassStat.INSTANCE.reportVideoCompassOpen(delegate);
        }
        // Wraps any existing ready listener so that it still runs first; ContainerIdCallback then
        // reports success with the container id to the callback.
        WebViewReadyListener listener = windowParams.webViewCallback;
        windowParams.webViewCallback = new ContainerIdCallback(listener, url, callback);
        if (ThreadManager.isMainThread()) {
            MessageBus.getInstance().postMessage(MessageDef.LOAD_URL, 0, 0, windowParams);
        } else {
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);
        }
    }

    @Override
    public void detach(Map<String, Object> params, ValueCallback<Object> callback) {
        com.alibaba.fastjson.JSONObject jsonObj = null;
        if (params != null) {
            jsonObj = new com.alibaba.fastjson.JSONObject(params);
        }
        int id = jsonObj != null ? jsonObj.getIntValue("id") : -1;
        // Only a positive id is detached; otherwise the callback, if any, gets null right away.
        if (id > 0) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_DETACH_APP, id, 0, callback);
        } else if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    /**
     * Unpacks what push stores in non-compat mode: tabId is the url, pageTitle is the html data,
     * and needRestore is reported as "animate". A non-null extraInfo is modified in place. Entries
     * of "route_params" are copied in afterwards and overwrite htmlData or animate if they use the
     * same keys. Biz params come first from extraParams, then from parsing the url's query, which
     * is skipped for an empty url.
     */
    public static LoadUrlParams buildLoadUrlParams(@NonNull WebWindowParams params, @NonNull Context context, Map<String, String> args, Map<String, Object> extraInfo) {
        String url = params.tabId;
        String htmlData = params.pageTitle;
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }
        extraInfo.put("htmlData", htmlData);
        extraInfo.put("animate", params.needRestore);
        Object object = params.getObject("route_params");
        if (object instanceof Map) {
            extraInfo.putAll((Map<String, Object>) object);
        }
        LoadUrlParams loadUrlParams = new LoadUrlParams(context, url, args, extraInfo);
        Map<String, String> extras = params.extraParams;
        if (extras != null) {
            loadUrlParams.putBizParams(extras);
        }
        if (!TextUtils.isEmpty(url)) {
            loadUrlParams.putBizParams(ReaderUrlParams.parseUrlParams(loadUrlParams.url));
        }
        return loadUrlParams;
    }
}
