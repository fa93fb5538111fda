/*
 * Builds app-layer web containers and wires their browser callbacks. createContainer makes an
 * AppLayerWebContainer and installs three clients on its browser view: a navigation client, a
 * chrome client and a UC extension client. The navigation client routes "ext:" links to the app
 * message center and can serve requests from the Compass resource service. The chrome client shows
 * JavaScript dialogs through app dialogs. The extension client passes JS commands to the
 * container's JsApiManager and handles permission prompts. The first two share the outer
 * loadFailed flag: errors set it and a completed load clears it. The extension client's permission
 * replies are stored in permissionResults.
 */
package com.alrivik.base.appworker.applayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JsApiManager;
import com.uc.compass.base.Settings;
import com.uc.compass.cache.WebResourceResponseAdapter;
import com.uc.compass.export.module.IResourceService;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.msg.MessageDef;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import bn0.AppLayerContainer;
import fv2.KeyValueStore;
import jm0.AppLayerParams;
import jm2.PermissionPrompts;
import km0.AiFullscreenDetectedResult;
import km0.AppRuntime;
import messaging.MessageCenter;
import app.dialog.JsDialogHandler;
import appcontext.AppContextHolder;

public class WebViewAdapterImpl implements AppRuntime {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set by any load, SSL error or HTTP error callback, and cleared when progress reaches 100. It
     * is shared by every client created by this adapter instance.
     */
    private boolean loadFailed = false;
    /**
     * Maps a permission request key to the result map returned for it.
     */
    private Map<String,Map<String, String>> permissionResults = new HashMap<>();
    private static final boolean DEV_RELEASE = ReleaseConfig.isDevRelease();

    /**
     * The options must be an AppLayerParams, because it is cast twice below. The context argument
     * is not used: the container is built on the application context from AppContextHolder.
     */
    public AppLayerContainer createContainer(Context context, AiFullscreenDetectedResult options){
        if (DEV_RELEASE){
            String.valueOf(options);
        }
        AppLayerWebContainer container = new AppLayerWebContainer(AppContextHolder.get());

        WebView webView = container.getBrowserWebView();

        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new AppLayerWebViewClient());
        webView.setWebChromeClient(new AppLayerChromeClient());
        HashMap<String,String> stringStringHashMap = new HashMap<>();
        // The web view tag and the fixed type "AppLayer" identify this container to the wrapper.
        stringStringHashMap.put("webViewTag",((AppLayerParams)options).webViewTag);
        stringStringHashMap.put("type","AppLayer");
        ((WebViewWrapper)container.getView()).setWebContainerIdentify(stringStringHashMap);

        //Set the container extension function
        container.setUcClient(new AppLayerBrowserClient(container.getJsApiManager(((AppLayerParams)options).getTabId())));
        // The fast-scroller flag is cleared only when the UC extension and its settings exist, so
        // it is skipped when the browser view has no UC extension.
        if (null != webView.getUCExtension() && null != webView.getUCExtension().getUCSettings()) {
            GlobalSettings.setBoolValue("c_enable_fast_scroller", false);
        }
        return container;
    }

    private class AppLayerWebViewClient extends WebViewClient {
        AppLayerWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            String url = webResourceRequest.getUrl().toString();
            // "ext:" links are never loaded in this view. They are posted as a LOAD_URL message
            // carrying WebWindowParams, and returning true stops the web view from navigating.
            if (url.startsWith("ext:")){
                Context context = webView.getContext();
                WebWindowParams params = new WebWindowParams();
                params.url = url;
                Message message = Message.obtain();
                message.obj = params;
                message.what = MessageDef.LOAD_URL;
                MessageCenter.getInstance().sendMessage(message);
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            loadFailed = true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            super.onReceivedSslError(webView, handler, sslError);
            if (DEV_RELEASE) {
                String.valueOf(webView);
            }
            loadFailed = true;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String s, String s1) {
            super.onReceivedHttpAuthRequest(webView, handler, s, s1);
            if (DEV_RELEASE){
                String.valueOf(webView);
            }
        }

        @Override
        public com.uc.webview.export.WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            // Three checks must all pass before the Compass cache is used: the cms_pars_enable
            // setting must be on, the stored app-layer switch (true when unset) must be on, and
            // the request must be non-null.
            if (Settings.getInstance().getBoolean("cms_pars_enable")
                    && KeyValueStore.getBoolean("cms_applayer_use_pars_enable", true) && null != webResourceRequest) {
                IResourceService iResourceService = CompassController.getInstance().getResourceService();
                // The request headers must match what Compass accepts. Otherwise, or when no
                // resource is found, the request goes to the default handling.
                if (null != iResourceService && CompassController.getInstance().matchesHeaders(webResourceRequest.getRequestHeaders())) {
                    IResourceService.IResource resource = iResourceService.getResource(webResourceRequest);
                    String.valueOf(webResourceRequest.getUrl());
                    if (null!=resource){
                        String.valueOf(webResourceRequest.getUrl());
                        resource.getId();
                        // The cached resource is wrapped as the web response, so no network fetch
                        // is made for this request.
                        return new WebResourceResponseAdapter(resource);
                    }
                }

            }
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

    }

    private class AppLayerChromeClient extends WebChromeClient{
        private JsDialogHandler jsDialogHandler;

        /**
         * One dialog handler is created on first use and reused for every alert, confirm and
         * prompt from this chrome client.
         */
        private JsDialogHandler getJsDialogHandler() {
            if (jsDialogHandler == null){
                jsDialogHandler = new JsDialogHandler(AppContextHolder.get());
            }
            return jsDialogHandler;
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            // Only a complete load clears the failure flag. Partial progress leaves an earlier
            // error recorded.
            if (100 == i){
                //reset the load failed status
                if (loadFailed) {
                    loadFailed = false;
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            if (DEV_RELEASE){
                String.valueOf(webView);
            }
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
            super.getVisitedHistory(valueCallback);
        }

        @Override
        public void onRequestFocus(WebView webView) {
            super.onRequestFocus(webView);
            if (DEV_RELEASE){
                String.valueOf(webView);
            }
        }

        @Override
        public void onCloseWindow(WebView webView) {
            super.onCloseWindow(webView);
            if (DEV_RELEASE){
                String.valueOf(webView);
            }

        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
            if (DEV_RELEASE){
                String.valueOf(webView);
            }
            return super.onCreateWindow(webView, b, b1, message);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, com.uc.webview.export.JsResult result) {
            getJsDialogHandler().showAlert(message, result);
            // Returning true tells the web view the dialog is handled, so it does not show its
            // own. The JsResult is completed by the handler.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, java.lang.String url, java.lang.String message, com.uc.webview.export.JsResult result) {
            getJsDialogHandler().showConfirm(message, result);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, java.lang.String url, java.lang.String message, java.lang.String defaultValue, com.uc.webview.export.JsPromptResult result) {
            getJsDialogHandler().showPrompt(result, message, defaultValue);
            return true;
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
            super.onReceivedIcon(webView, bitmap);
            if (DEV_RELEASE){
                String.valueOf(webView);
            }
        }
    }

    private class AppLayerBrowserClient extends UCClient implements ValueCallback<Map<String, String>> {
        private JsApiManager mJsApiManager;
        private String mPermissionHashKey;

        //callback for H5 permission request
        private WeakReference<ValueCallback<Map<String, String>>> mPermissionCallback;

        public AppLayerBrowserClient(JsApiManager jsApiManager) {
            mJsApiManager = jsApiManager;
        }

        @Override
        public void onGeneralPermissionsShowPrompt(Map<String, String> extraData, ValueCallback<Map<String, String>> callback) {
            // The app's own permission prompt is tried first. Only when tryShow returns false does
            // the default UC handling run.
            if (!PermissionPrompts.tryShow(AppContextHolder.get(),
                    extraData,
                    callback)) {
                super.onGeneralPermissionsShowPrompt(extraData, callback);
            }
        }

        @Override
        public String onJsCommand(String jsFunctionName, String jsApiName, String[] args) {
            // Without a manager, every JS command gets an empty-string reply.
            return mJsApiManager != null ? mJsApiManager.handleJsCommand(jsFunctionName, jsApiName, args) : "";
        }

        @Override
        public void onReceiveValue(Map<String, String> result) {
            // The key and callback belong to one pending request and are cleared at the end. A
            // second reply for the same request is then neither stored again nor forwarded.
            String key = mPermissionHashKey;
            if (TextUtils.isEmpty(key) == false) {
                permissionResults.put(key, result);
            }
            // The callback is held weakly, so it may already be gone. A null result is stored when
            // a key is set, but it is never forwarded.
            ValueCallback callback = mPermissionCallback != null ? mPermissionCallback.get() : null;
            if (callback != null && result != null) {
                callback.onReceiveValue(result);
            }

            mPermissionHashKey = null;
            mPermissionCallback = null;
        }
    }
}
