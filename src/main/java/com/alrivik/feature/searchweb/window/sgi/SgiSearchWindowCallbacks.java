/*
 * Presenter for SGI search windows that passes input, search text, trace id and window params to
 * the WebViewExtension plugin of its window's web view. Page-load, favicon and error events go
 * first to the base presenter and then to the page jump listener, tagged with the web view id.
 * Share and long-screenshot handling stay off until the page enables them; after that, the should
 * methods send a JS event to the page instead. Clearing the search reopens a tab whose id is
 * parsed from the window's injected script. The contract view must be set before attachView,
 * because the extension is found through it.
 */
package com.alrivik.feature.searchweb.window.sgi;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkBridge;
import com.uc.webview.export.WebView;
import com.alrivik.feature.searchweb.window.BaseSearchWebPresenter;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.Contract$View;
import com.alrivik.feature.searchweb.window.sgi.robot.RobotTracer;
import com.alrivik.feature.searchweb.window.sigfeed.SgiFeedWebWindow;
import com.alrivik.feature.webturbo.pagejump.DefaultPageJumpHandler;
import com.alrivik.feature.webturbo.pagejump.PageJumpHandler;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarPresenter;
import com.alrivik.feature.webwindow.addressbar.AddressBarPresenter2;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import org.json.JSONObject;

import search.params.SearchWindowParams;
import tracesession.TraceSession;
import webextension.WebViewExtension;
import galrario.TraceReporter;
import channel.ChannelManager;

public class SgiSearchWindowCallbacks extends BaseSearchWebPresenter {
    /**
     * Starts false and is set true only by enableShareTakeOver; nothing shown resets either flag.
     */
    private boolean shareTakeOver;
    private boolean longScreenShot;
    /** The query the window's search started from, as handed to attachView. */
    private String originalQuery;

    public SgiSearchWindowCallbacks(WindowManager2 windowManager) {
        super(windowManager);
    }

    @Override
    protected PageJumpHandler createPageJumpHandler() {
        return new DefaultPageJumpHandler();
    }

    @Override
    public void onSearchCleared() {
        // Takes the text between "window.sgiApi='" and the next "';" in the host window's injected
        // script; for "window.sgiApi='abc';" the tab id is "abc". If the script, either marker or
        // the id is missing, it returns without doing anything.
        if (getContractView() != null && getContractView().getHostWindow() != null
                && getContractView().getHostWindow() instanceof SGIWebWindow) {
            String extJs = ((SGIWebWindow) getContractView().getHostWindow()).getExtJs();
            if (TextUtils.isEmpty(extJs)) {
                return;
            }
            // the value assigned to window.sgiApi in the injected script
            String pattern = "window.sgiApi='";
            int patternPosition = extJs.indexOf(pattern);
            if (patternPosition < 0) {
                return;
            }
            int startPosition = patternPosition + pattern.length();
            String pattern2 = "';";
            int endPosition = extJs.indexOf(pattern2, startPosition);
            if (endPosition < 0) {
                return;
            }
            String tabId = extJs.substring(startPosition, endPosition);
            if (TextUtils.isEmpty(tabId)) {
                return;
            }
            WebWindowParams params = new WebWindowParams();
            params.tabId = tabId;
            params.loadFromWhere = WebWindowParams.LOAD_FROM_SEARCH;
            ChannelManager.getInstance().openTab(tabId, params, "web_reload");
        }
    }

    /** The query typed in the address bar goes to the page like any other input change. */
    @Override
    public void onQueryTextChanged(String query) {
        onInputChanged(query);
    }

    @Override
    public void onInputChanged(String text) {
        // Input is dropped silently when no extension can be found.
        WebViewExtension helper = getExtensionHelper();
        if (helper == null) {
            return;
        }
        helper.updateInput(text);
    }

    /**
     * Returns null unless the contract view is an SGIWebWindow whose web view wrapper exists.
     * Checks the contract view, not the host window that onSearchCleared uses.
     */
    protected WebViewExtension getExtensionHelper() {
        Contract$View contractView = getContractView();
        if (contractView == null) {
            return null;
        }
        if (!(contractView instanceof SGIWebWindow)) {
            return null;
        }
        SGIWebWindow sgiWebWindow = (SGIWebWindow) contractView;
        WebViewWrapper webViewWrapper = sgiWebWindow.getWebViewWrapper();
        if (webViewWrapper == null) {
            return null;
        }

        return webViewWrapper.getPlugin(WebViewExtension.class);
    }

    /**
     * True means the page was sent the event and takes over the long-picture share. It is false
     * when the feature is off or sending threw.
     */
    public boolean shouldShareLongPic() {
        if (!longScreenShot) {
            return false;
        }
        return notifyWebEvent("QKEVT_OnTriggerShareWebLongPic");
    }

    public boolean shouldShare() {
        if (!shareTakeOver) {
            return false;
        }
        return notifyWebEvent("QKEVT_OnTriggerShare");
    }

    /**
     * Only a BaseSearchWebWindow whose address bar presenter is an AddressBarPresenter2 can take a
     * modality; any other case is ignored.
     */
    public void setAddressBarModality(String modality) {
        SgiLogger.logDetail("modality = " + modality, true);
        AddressBar addressBar;
        Contract$View contractView = getContractView();
        if (!(contractView instanceof BaseSearchWebWindow)) {
            addressBar = null;
        } else {
            addressBar = ((BaseSearchWebWindow) contractView).getAddressBar();
        }
        if (addressBar == null) {
            return;
        }
        AddressBarPresenter presenter = addressBar.getPresenter();
        if (!(presenter instanceof AddressBarPresenter2)) {
            return;
        }
        ((AddressBarPresenter2) presenter).setModality(modality);
    }

    @Override
    public void onFaviconReceived(String url, Bitmap favicon) {
        super.onFaviconReceived(url, favicon);
        if (getPageJumpListener() != null) {
            getPageJumpListener().onFaviconReceived(getWebViewId2(), url);
        }
    }

    @Override
    public void onErrorReceived(String url, int errorCode, String description) {
        super.onErrorReceived(url, errorCode, description);
        if (getPageJumpListener() != null) {
            getPageJumpListener().onErrorReceived(getWebViewId2(), url, errorCode, description);
        }
    }

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        if (getPageJumpListener() != null) {
            getPageJumpListener().onPageFinished(getWebViewId2(), url);
        }
    }

    @Override
    public void onWebViewEvent(WebView webView, int event, Object object) {
        super.onWebViewEvent(webView, event, object);
        // Only event code 14 marks the trace; every event still reaches the base presenter first.
        if (event == 14) {
            SearchWindowUtil.markTrace("t2Trace");
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
        super.onWindowStateChange(window, state);
        // On state 13, reports the trace with the web view id and address bar URL, then finishes
        // the trace session under the same trace id.
        if (state == 13) {
            TraceReporter.report(getTraceId(), getWebViewId2(), getAddressBarUrl2());
            TraceSession.finish(getTraceId());
        }
    }

    public void enableLongScreenShot() {
        SgiLogger.logDetail("LongScreenShotEvent", true);
        longScreenShot = true;
    }

    public void enableShareTakeOver() {
        SgiLogger.logDetail("takeOverShareEvent", true);
        shareTakeOver = true;
    }

    /**
     * Sends an empty JSON object as event data. Any exception from the bridge becomes false rather
     * than reaching the caller.
     */
    private boolean notifyWebEvent(String event) {
        try {
            JSONObject params = new JSONObject();
            SgiLogger.logDetail("is notified web to handle event, name = " + event, true);
            JsSdkBridge.getInstance().sendEvent(getWebViewId2(), event, params);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void attachView(Contract$View view, SearchWindowParams windowParams, String initUrl, String searchText) {
        if (!(view instanceof SGIWebWindow)) {
            return;
        }
        SGIWebWindow window = (SGIWebWindow) view;
        // An empty search text keeps the previous query; PreRenderManager always passes "", so
        // pre-rendered windows keep whatever was set before.
        if (!TextUtils.isEmpty(searchText)) {
            originalQuery = searchText;
        }
        JsInjector jsInjector = window.getContentContainer().getJSTOInjector();
        if (null != jsInjector && !TextUtils.isEmpty(initUrl)) {
            jsInjector.inject(null, window.getWebViewWrapper(), initUrl);
        }
        WebViewExtension extensionHelper = getExtensionHelper();
        if (extensionHelper == null) {
            return;
        }
        if (!TextUtils.isEmpty(searchText)) {
            extensionHelper.setSearchText(searchText);
        }
        extensionHelper.setTraceId(getTraceId());
        extensionHelper.setOriginalQuery(getOriginalQuery());
        if (windowParams != null) {
            int webViewId = windowParams.getWebViewId();
            // A feed window whose params still carry -1 gets its own web view id written into them
            // before the params go to the extension.
            if (window instanceof SgiFeedWebWindow && webViewId == -1) {
                windowParams.setWebViewId(window.getWebViewId());
            }
            extensionHelper.setWindowParams(windowParams);
            RobotTracer.getInstance().logInjectData(window.getWebViewId(), windowParams.getUrl(), windowParams.buildUrl());
        }
    }

    @Override
    public String getOriginalQuery() {
        return originalQuery;
    }
}
