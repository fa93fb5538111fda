/*
 * Base view for one bar widget, keyed by an id, whose behaviour comes from overridable hooks. A
 * view wired by setupTap checks the listener's intercept flag on each click: if set, it runs
 * compass.bar.onClick() in the page, otherwise it calls performAction with an empty object.
 * Messages forwarded by the bar through callbackJsEvent carry a "method" of "action" or "update"
 * plus "data", which go to performAction or performUpdate on the UI thread. Anything else goes to
 * the onJsEvent hooks. The listener comes from setListener, which the bar calls on creation.
 */
package com.uc.compass.page.singlepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.page.model.CompassPageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bar Item view 只处理两类型bar item
 * 1. 普通点击行为
 *   after a. 普通jsbridge action
 *   after b. 普通jsbridge update
 * 2. 点击拦截行为
 *  after a. 拦截jsbridge update
 *  after b. 拦截jsbridge action
 */
public class CompassWidgetView extends FrameLayout implements UIMsg.Command {

    public static final int DEFAULT_CODE = 0;
    private final String widgetId;
    protected final CompassPageInfo pageInfo;
    protected IListener listener;

    public CompassWidgetView(@NonNull Context context, @NonNull BarItemViewParams params) {
        super(context);
        UIMsg.EventHolder eventHolder = new UIMsg.EventHolder();
        this.widgetId = params.id;
        this.pageInfo = params.pageInfo;
        eventHolder.setEvent(params.event);
    }

    /**
     * A null target is ignored. The listener is read at click time, so one set after setupTap
     * still takes effect.
     */
    protected void setupTap(View target) {
        do {
            if (target != null) {
                target.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener, a click is never intercepted and always performs the
                        // action.
                        boolean ret = listener != null ? listener.getIntercept(widgetId) : false;
                        if (ret) {
                            ValueCallback<String> callback = new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // 结果不做处理
                                }
                            };
                            // The window.compass check keeps the script from failing on pages
                            // without that object. Its result is ignored.
                            String data = "window.compass&&compass.bar.onClick();";
                            if (listener != null) {
                                listener.evaluateJavascript(data, callback);
                            }
                        } else {
                            // A tap passes an empty object, never null.
                            performAction(new JSONObject());
                        }
                    }
                });
            }
        } while (false);
    }

    /**
     * For example, {"method":"update","data":{...}} runs performUpdate with the data object on the
     * UI thread, and a missing "data" passes null. The callback is not used on the action and
     * update paths. Unparsable JSON is swallowed and treated as unhandled.
     */
    public final void callbackJsEvent(IJSBridgeContext jsContext, ICompassWebView webView, String paramsJson, IDataCallback<Object> callback) {
        boolean handled = false;
        try (TraceEvent event = TraceEvent.scoped("CompassWidgetView.handleSdkJsEvent")) {
            JSONObject jo = new JSONObject(paramsJson);
            String method = jo.optString("method");
            JSONObject subJo = jo.optJSONObject("data");
            if (TextUtils.equals(method, "action")) {
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        performAction(subJo);
                    }
                });
                handled = true;
            } else if (TextUtils.equals(method, "update")) {
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        performUpdate(subJo);
                    }
                });
                handled = true;
            }
        } catch (JSONException e) {
        }
        if (handled) {
            return;
        }

        // Unhandled payloads go to onJsEvent on the calling thread, then onJsEventInMainThread is
        // posted to the UI thread.
        onJsEvent(jsContext, webView, paramsJson, callback);
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onJsEventInMainThread(jsContext, webView, paramsJson, callback);
            }
        });
    }

    public void onJsEvent(IJSBridgeContext jsContext, ICompassWebView webView, String paramsJson, IDataCallback<Object> callback) {

    }

    @MainThread
    public void onJsEventInMainThread(IJSBridgeContext jsContext, ICompassWebView webView, String paramsJson, IDataCallback<Object> callback) {

    }

    @MainThread
    protected void performUpdate(JSONObject params) {

    }

    @MainThread
    protected void performAction(JSONObject params) {

    }

    public final String getWidgetId() {
        return widgetId;
    }

    @Override
    public void handleCommand(int i, UIMsg.Params params, UIMsg.Params params1) {

    }

    /**
     * The listener supplies both intercept lookups and script execution, and until it is set a tap
     * just performs the action.
     */
    public void setListener(IListener callback) {
        this.listener = callback;
    }

    public interface ICheckClickCallback {
        void handClick(boolean checkClick);
    }

    /**
     * Receives the JSON attributes chosen in the bar's createWidget, and this default ignores
     * them.
     */
    public void setAttributeSet(@NonNull String attributeSet) {

    }

    public interface IListener {
        boolean getIntercept(String id);

        void evaluateJavascript(String data, ValueCallback<String> callback);
    }

    /**
     * evaluateJavascript is a no-op here, while getIntercept is left for subclasses to supply.
     */
    public static abstract class ListenerAdapter implements IListener {

        @Override
        public void evaluateJavascript(String data, ValueCallback<String> callback) {

        }
    }
}
