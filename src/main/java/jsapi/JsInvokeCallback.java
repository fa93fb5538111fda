package jsapi;

import jsbridge.JsCallback;

/**
 * A receiver of the JS calls of a window's pages: a JS object's method, a JS command or an SDK
 * plugin call. windowId names the window the page is in; a receiver answers true when it handled
 * the call. It is a {@link JsCallback}, registered with the app worker like the others.
 */
public interface JsInvokeCallback extends JsCallback {

    boolean onInvoke(int windowId, String jsObjectName, String appId, String callPage, String serviceName,
                     String[] params, String callback);

    boolean onJsCommand(int windowId, String command, String callPage, String[] params);

    boolean onSdkInvoke(int windowId, String pluginName, String method, String params, String callback, String callPage);
}
