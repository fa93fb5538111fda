/*
 * Drives a search-result feed web window. When a view is attached it registers a SgiFeedInfo for
 * the window's web view; when the search is cleared it reopens the feed tab; as pages start it
 * keeps the address bar and crash-recovery state in step. Once takeOverBack has been called, back
 * presses go to the page as a JavaScript event, at most one per 200 ms; before that the base class
 * handles them. While blockNavigation is true, page-start and page-finish handling stops short of
 * the base class. Every method except the constructor first offers the call to the ISurgeon hook
 * by a string key and skips its own body when the hook supports that key.
 */
package app.searchweb.sgifeed;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.webview.export.WebView;
import com.alrivik.feature.livechat.tts.TtsManager;
import com.alrivik.feature.searchweb.window.Contract$View;
import com.alrivik.feature.searchweb.window.sgi.SgiLogger;
import com.alrivik.feature.searchweb.window.sgi.SgiSearchWindowCallbacks;
import com.alrivik.feature.searchweb.window.sgi.robot.RobotTracer;
import com.alrivik.feature.searchweb.window.sigfeed.SgiFeedWebWindow;
import com.alrivik.feature.webturbo.pagejump.PageJumpHandler;
import com.alrivik.feature.webturbo.pagejump.DefaultPageJumpHandler;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.util.UrlValidator;
import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONObject;

import channel.ChannelManager;
import feedinfo.PageInfo;
import feedinfo.SgiFeedInfo;
import messaging.MessageBus;
import webextension.WebViewExtension;

public class SgiFeedController extends SgiSearchWindowCallbacks {
    /**
     * Checked at the top of each method; when it supports that method's key, the call goes to the
     * hook with the receiver and arguments.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Time of the last back press passed to the page; it starts at 0, so the first press always
     * passes.
     */
    private long lastGoBackTime;
    /**
     * Set only by takeOverBack and never cleared in this class, so from then on back presses stop
     * reaching the base class.
     */
    private boolean goBackTakenOver;
    /**
     * Defaults to true; it is protected so a subclass can let page events reach the base class.
     */
    protected boolean blockNavigation = true;

    public SgiFeedController(WindowManager2 windowManager) {
        super(windowManager);
    }

    @Override
    public void setContractView(Contract$View contractView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, contractView});
            return;
        }
        super.setContractView(contractView);
        // Second hook check, after super has already run: if key "3" is supported, the base class
        // keeps the view but no feed info is registered.
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "3")) {
            surgeon2.surgeon$dispatch("3", new Object[]{this, contractView});
            return;
        }
        SgiFeedInfo info = new SgiFeedInfo();
        // This web view id is the key SgiFeedInfoManager stores the info under and that later
        // lookups use.
        int webViewId2 = getWebViewId2();
        SgiLogger.log("putNewSgiFeedInfo , webViewId = " + webViewId2, true);
        info.setPageInfo(new PageInfo("", webViewId2));
        // Only a feed window is attached to the info; any other view still gets an entry, but with
        // no window.
        if (contractView instanceof SgiFeedWebWindow) {
            info.setWindow((SgiFeedWebWindow) contractView);
        }
        // Replaces any earlier entry for the same web view id.
        SgiFeedInfoManager.getInstance().putInfo(webViewId2, info);
    }

    @Override
    public void onSearchCleared() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        // Nothing is reloaded unless the host window is a feed window.
        if (getContractView() == null || getContractView().getHostWindow() == null || !(getContractView().getHostWindow() instanceof SgiFeedWebWindow)) {
            return;
        }
        WebViewExtension extensionHelper = getExtensionHelper();
        if (extensionHelper == null) {
            return;
        }
        // Refreshes the extension's URL from the host window before reading the tab id it reports.
        extensionHelper.updateUrl(getContractView().getHostWindow().getUrl(), true);
        String tabId = extensionHelper.getTabId();
        // A null or empty tab id means there is no tab to reopen, so TTS is not notified either.
        if (TextUtils.isEmpty(tabId)) {
            return;
        }
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.tabId = tabId;
        webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SEARCH;
        // Reopens the tab marked as loaded from search with reason "web_reload", then tells TTS
        // the page reloaded.
        ChannelManager.getInstance().openTab(tabId, webWindowParams, "web_reload");
        TtsManager.onPageReload(getWebViewId2());
    }

    public void takeOverBack() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        SgiLogger.log("takeOverBackEvent", true);
        // From now on onBackAction sends back presses to the page instead of the base class.
        this.goBackTakenOver = true;
    }

    @Override
    public void onBackAction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
        } else {
            if (!this.goBackTakenOver) {
                super.onBackAction();
                return;
            }
            // Ignore repeated back presses within 200 ms
            if (Math.abs(System.currentTimeMillis() - this.lastGoBackTime) < 200) {
                return;
            }
            // Only an accepted press updates the timestamp. With presses at 1000 and 1150 ms, the
            // second is ignored; a third at 1250 ms passes because it is measured from 1000, not
            // 1150.
            this.lastGoBackTime = System.currentTimeMillis();
            notifyPageGoBackEvent();
        }
    }

    private void notifyPageGoBackEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
        } else {
            try {
                SgiLogger.log("notifyPageGoBackEvent", true);
                JSONObject event = new JSONObject();
                // The payload is an empty JSON object; any exception from the bridge is dropped,
                // so a back press cannot fail here.
                JsSdkBridge.getInstance().dispatchEvent(getWebViewId2(), "QKEVT_OnTriggerGoBack", event);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected PageJumpHandler createPageJumpHandler() {
        ISurgeon surgeon = $surgeonFlag;
        // Returns a new DefaultPageJumpHandler on each call unless the hook supplies one.
        return InstrumentAPI.support(surgeon, "4") ? (PageJumpHandler) surgeon.surgeon$dispatch("4", new Object[]{this}) : new DefaultPageJumpHandler();
    }

    @Override
    public void onWebPageStarted(WebView webview, String url, boolean forceGone) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, webview, url, Boolean.valueOf(forceGone)});
            return;
        }
        SgiLogger.log("handleOnUpdateVisitedHistory, url=" + url, true);
        Contract$View contractView = getContractView();
        if (!(contractView instanceof SgiFeedWebWindow)) {
            return;
        }
        SgiFeedWebWindow sgiFeedWebWindow = (SgiFeedWebWindow) contractView;
        // The address bar shows the URL's "q" query parameter.
        sgiFeedWebWindow.setAddressBarSearchText(UrlValidator.getQueryParameter(url, "q"));
        sgiFeedWebWindow.onRealUrlChanged(url);
        // Synchronous top-window query: TopWindowCallback sends the crash-recovery update only if
        // this feed window is on top.
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new TopWindowCallback(sgiFeedWebWindow));
        // The address bar, URL and top-window steps above run even while navigation is blocked;
        // only the base handling is skipped.
        if (this.blockNavigation) {
            return;
        }
        super.onWebPageStarted(webview, url, forceGone);
    }

    @Override
    public void onPageFinishedForView(WebView view, String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, view, url});
        } else {
            // While navigation is blocked, the base page-finished handling is skipped entirely.
            if (this.blockNavigation) {
                return;
            }
            super.onPageFinishedForView(view, url);
        }
    }

    @Override
    public void onResumeSearch() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
        } else {
            // Reports RobotTracer logs for this web view and does not call the base
            // implementation.
            RobotTracer.getInstance().reportLogs(getWebViewId2());
        }
    }
}
