/*
 * Base container for a bar that keeps the page info, style info and top offset from BarViewParams
 * and tracks every widget it creates by id. Commands from the host fan out to each tracked widget,
 * while events passed to handleEvent go on to the event given in params. Bridge calls named in
 * jsMethodNames are answered here: postToItem is forwarded to the widget, and the others run on
 * the UI thread against intercept flags and visibility. Any other method name reaches the
 * onJsEvent hooks. A shared listener lets widgets read intercept flags and run script in the web
 * view passed to setWebView.
 */
package com.uc.compass.page.singlepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.page.model.CompassPageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * bar view 容器
 */
public class BaseCompassBarView extends FrameLayout implements UIMsg.Event, UIMsg.Command {

    public static String DEFAULT_BOTTOM_STYLE = "compass_sdk_default_bottom_bar_style";
    public static String DEFAULT_TOP_STYLE = "compass_sdk_default_top_bar_style";
    /**
     * These are the bridge method names jsEvent answers itself, and exports publishes them with a
     * "bar." prefix.
     */
    private final static String[] jsMethodNames = {
            "postToItem", "setItemIntercept", "getItemIntercept", "setItemHidden", "getItemHidden"
    };

    /**
     * This map is keyed by widget id. A later widget with the same id replaces the earlier entry,
     * so only the latest one gets commands and bridge calls.
     */
    private Map<String, CompassWidgetView> itemViews = new HashMap<>();
    @NonNull
    protected final HashMap<String, Boolean> itemIntercepts = new HashMap<>();
    protected final UIMsg.EventHolder eventHolder = new UIMsg.EventHolder();
    @NonNull
    protected final CompassPageInfo pageInfo;
    @NonNull
    protected final CompassBarStyleInfo barStyleInfo;
    @NonNull
    protected final int topOffset;
    private ICompassWebView webView;

    /**
     * Builds a new list on each call, for example "bar.postToItem" through "bar.getItemHidden", in
     * array order.
     */
    public static List<String> exports() {
        List<String> ret = new ArrayList<>();
        for (String name : jsMethodNames) {
            ret.add("bar." + name);
        }
        return ret;
    }

    public BaseCompassBarView(@NonNull Context context, @NonNull BarViewParams params) {
        super(context);
        this.pageInfo = params.pageInfo;
        this.barStyleInfo = params.barStyleInfo;
        this.topOffset = params.topOffset;

        // The holder is given params.event, so events passed to handleEvent go on to it.
        eventHolder.setEvent(params.event);
    }

    /**
     * The registry builds the widget for the type and id. Passing this as params.event gives the
     * widget this bar as its event target. The widget is recorded and given the shared listener
     * before any attributes are applied. A null result from the registry is returned as is and not
     * recorded.
     */
    protected CompassWidgetView createWidget(CompassWidgetType type, String id) {
        CompassWidgetView retView = null;
        CompassPageInfo pageInfo = this.pageInfo;
        try (TraceEvent event = TraceEvent.scoped("BaseCompassBarView.checkAndGenerateWidget")) {
            BarItemViewParams params = new BarItemViewParams(id, pageInfo);
            params.event = this;
            CompassWidgetView widget = CompassBarRegistry.get().checkAndGenerateWidget(getContext(), type, params);
            retView = widget;
            if (retView != null) {
                itemViews.put(id, retView);
                retView.setListener(listener);
                // 非background类型生成，传入style
                if (type == CompassWidgetType.BAR_BACKGROUND) {
                    // Only the "default_background" id gets attributes, namely {"color":
                    // topBar.backgroundColor}, or "{}" when the page has no top bar. Other
                    // background ids get none.
                    if (TextUtils.equals(id, "default_background")) {
                        JSONObject jo = new JSONObject();
                        CompassPageBarInfo topBar = pageInfo.topBar;
                        if (topBar != null) {
                            jo.put("color", topBar.backgroundColor);
                        }
                        retView.setAttributeSet(jo.toJSONString());
                    }
                } else {
                    CompassPageBarInfo barInfo = pageInfo.topBar;
                    if (barInfo != null) {
                        JSONObject barItemAttrs = barInfo.itemPros;
                        if (barItemAttrs != null) {
                            // Item attributes are looked up under the widget id in the top bar's
                            // itemPros, and an item with no entry keeps its default look.
                            JSONObject itemAttrSet = barItemAttrs.getJSONObject(id);
                            if (itemAttrSet != null) {
                                boolean hidden = itemAttrSet.getBooleanValue("hidden");
                                // getBooleanValue yields false when "hidden" is absent. INVISIBLE
                                // rather than GONE keeps the hidden item's space in the row.
                                retView.setVisibility(hidden ? INVISIBLE : VISIBLE);
                                retView.setAttributeSet(itemAttrSet.toJSONString());
                            }
                        }
                    }
                }
            }
            return retView;
        }
    }

    public boolean customHeight() {
        return false;
    }

    @Override
    public void handleCommand(int what, UIMsg.Params params1, UIMsg.Params params2) {
        // The command goes to every created widget in HashMap order, which has no defined
        // sequence.
        for (String key : itemViews.keySet()) {
            CompassWidgetView command = itemViews.get(key);
            if (command != null) {
                command.handleCommand(what, params1, params2);
            }
        }
    }

    @Override
    public void handleEvent(int what, UIMsg.Params params1, UIMsg.Params params2) {
        eventHolder.emitEvent(what, params1, params2);
    }

    /**
     * 处理web发来的jsbridge
     */
    public final void jsEvent(IJSBridgeContext jsContext, ICompassWebView webView, String methodId, String paramsJson, IDataCallback<Object> callback) {
        // The JSON is expected to look like {"id":"share","params":{...}}. A matched name is
        // handled here and then the method returns, so the onJsEvent hooks never see the five bar
        // methods.
        for (String name : jsMethodNames) {
            if (TextUtils.equals(name, methodId)) {
                try (TraceEvent event = TraceEvent.scoped("BaseCompassBarView.handleSdkJS")) {
                    JSONObject paramsJo = JSON.parseObject(paramsJson);
                    String widgetId = paramsJo.getString("id");
                    JSON data = paramsJo.getJSONObject("params");
                    CompassWidgetView view = itemViews.get(widgetId);
                    // postToItem runs on the calling thread and leaves the thread choice to the
                    // widget's own callbackJsEvent.
                    if (TextUtils.equals(methodId, "postToItem")) {
                        if (view != null) {
                            // A missing "params" is sent as "{}". If no widget has this id, the
                            // callback is told of the failure.
                            view.callbackJsEvent(jsContext, webView, data != null ? data.toJSONString() : "{}", callback);
                        } else {
                            callback.onFail("can't find item");
                        }
                    } else {
                        // The remaining methods read or change view state, so they run on the UI
                        // thread, and their callbacks are invoked from there.
                        TaskRunner.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.equals(methodId, "setItemIntercept")) {
                                    // The flag is stored even when no widget has this id. Once
                                    // set, a tap on that widget runs compass.bar.onClick() in the
                                    // page instead of performAction.
                                    itemIntercepts.put(widgetId, true);
                                    callback.onSuccess("");
                                } else if (TextUtils.equals(methodId, "getItemIntercept")) {
                                    if (view != null) {
                                        JSONObject object = new JSONObject();
                                        // Reports the intercept flag for the id through the shared
                                        // listener, which is false when it was never set.
                                        object.put("hidden", listener.getIntercept(widgetId));
                                        callback.onSuccess(object);
                                    } else {
                                        callback.onFail("can't find item");
                                    }
                                } else if (TextUtils.equals(methodId, "setItemHidden")) {
                                    // The flag is read from the top level of the payload, e.g.
                                    // {"id":"x","hidden":true}. Success is reported even when no
                                    // widget has this id.
                                    boolean hidden = paramsJo.getBooleanValue("hidden");
                                    if (view != null) {
                                        view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
                                    }
                                    callback.onSuccess("");
                                } else if (TextUtils.equals(methodId, "getItemHidden")) {
                                    if (view != null) {
                                        JSONObject object = new JSONObject();
                                        // Both INVISIBLE and GONE are reported as hidden.
                                        object.put("hidden", view.getVisibility() == View.VISIBLE ? false : true);
                                        callback.onSuccess(object);
                                    } else {
                                        callback.onFail("can't find item");
                                    }
                                }
                            }
                        });
                    }
                }
                return;

            }
        }
        // An unmatched name goes to onJsEvent on the calling thread first. Then
        // onJsEventInMainThread is posted to the UI thread, and both do nothing by default.
        onJsEvent(jsContext, webView, methodId, paramsJson, callback);
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onJsEventInMainThread(jsContext, webView, methodId, paramsJson, callback);
            }
        });
    }

    public void onJsEvent(IJSBridgeContext jsContext, ICompassWebView webView, String methodId, String paramsJson, IDataCallback<Object> callback) {

    }

    public void onJsEventInMainThread(IJSBridgeContext jsContext, ICompassWebView webView, String methodId, String paramsJson, IDataCallback<Object> callback) {

    }

    @CallSuper
    public void setWebView(ICompassWebView webView) {
        this.webView = webView;
    }

    /**
     * A single listener instance is shared by every widget this bar creates.
     */
    private CompassWidgetView.IListener listener = new CompassWidgetView.ListenerAdapter() {
        @Override
        public boolean getIntercept(String id) {
            Boolean boo = itemIntercepts.get(id);
            return boo != null ? boo : false;
        }

        @Override
        public void evaluateJavascript(String data, ValueCallback<String> callback) {
            // Without a web view the script is not run and the callback is never invoked.
            if (webView != null) {
                webView.evaluateJavascript(data, callback);
            }
        }
    };
}
