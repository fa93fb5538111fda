/*
 * Acts as the presenter behind an AirShip web view: it builds the per-window feature objects once,
 * hands them to the host through getters, and reacts to page and menu events. Selected text from
 * the long-press menu is normalized and routed by item id to the clipboard, the message bus, chat,
 * sharing, or saving to PDF or cloud notes, with click and result statistics around it. Each
 * finished page can switch long-press handling off through a URL parameter. Events from the
 * compass web view are forwarded to link monitoring.
 */
package com.alrivik.feature.airship.widget.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JsApiManager;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.feature.airship.widget.webview.features.CommonFeature;
import com.alrivik.feature.airship.widget.webview.features.ContextMenuHelper;
import com.alrivik.feature.airship.widget.webview.features.WebDownloadListener;
import com.alrivik.feature.airship.widget.webview.features.InjectFeature;
import com.alrivik.feature.airship.widget.webview.features.PictureCallback;
import com.alrivik.feature.airship.widget.webview.features.PictureFeature;
import com.alrivik.feature.airship.widget.webview.features.TextSelectionFeature;
import com.alrivik.feature.airship.widget.webview.features.WebViewCallbackImpl;
import com.alrivik.feature.airship.widget.webview.features.WebViewFeatures;
import com.alrivik.feature.clouddrive.tornevo.TorneVoManager;
import com.alrivik.feature.webwindow.WebMenuStats;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.freecopy.function.WebMenuToChat;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.startup.StartupCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import app.clipboard.ClipboardHelper;
import contentmenu.data.ContentMenuInfo;
import messaging.MessageBus;
import util.StringUtils2;
import urlparams.ReaderUrlParams;
import webhelper.JsValueCallback;
import transfer.TorneVoCallbackImpl;
import app.webmenu.WebMenuData;

import java.util.HashMap;
import java.util.List;

public class AirShipWebViewPresenter implements AirShipWebViewDelegate {
    private Context context;
    private AirShipWebViewHost host;
    private WebViewCallbackImpl webViewCallback;
    private PictureFeature pictureFeature;
    private InjectFeature injectFeature;
    private CommonFeature commonFeature;
    private ContextMenuHelper selectionFeature;
    /**
     * The same instance is returned by getPictureViewCallback and passed into webViewCallback, so
     * both refer to one object.
     */
    private PictureCallback pictureCallback;
    private TextSelectionFeature textSelectionClient;
    private WebDownloadListener downloadListener;
    private WebViewFeatures webViewFeatures;

    /**
     * Stays true until a finished page's URL says otherwise; each onPageFinished overwrites it.
     */
    private boolean longPressEnabled = true;
    private String backUrl;

    public AirShipWebViewPresenter(Context context, AirShipWebViewHost host) {
        this.context = context;
        this.host = host;
        // Every collaborator is built here once and kept for the presenter's life; most receive
        // the host so they can reach its web view.
        webViewFeatures = new WebViewFeatures(context, host);
        injectFeature = new InjectFeature(host);
        commonFeature = new CommonFeature();
        pictureFeature = new PictureFeature();
        selectionFeature = new ContextMenuHelper(host);
        pictureCallback = new PictureCallback();
        textSelectionClient = new TextSelectionFeature(host);
        downloadListener = new WebDownloadListener(host);
        // Needs pictureCallback to be built already, since this callback shares that instance.
        webViewCallback = new WebViewCallbackImpl(host, pictureCallback);
    }

    @Override
    public PictureFeature getPictureFeature() {
        return pictureFeature;
    }

    @Override
    public InjectFeature getInjectFeature() {
        return injectFeature;
    }

    @Override
    public void onMenuItemClick(WebMenuData webMenuData, List<WebMenuData> list) {
        // A null menu entry gives id 0, which matches no case, so apart from statistics and ending
        // the selection nothing happens for it.
        int itemId = null != webMenuData ? webMenuData.getItemId() : 0;

        AirShipWebViewHost webView = host;
        String text = webView.getWebView().getSelection();
        // Click statistics are recorded before the empty-selection check, so they run even when
        // nothing is selected.
        WebMenuStats.onItemClick(itemId);

        WebMenuStats.statItemClick(webView.getUrl(), webView.getTitle(), webMenuData, text);
        // Every item except 40022 ends the selection; 40022 leaves it in place for the selectAll
        // call below.
        if (40022 != itemId) {
            webView.selectionDone();
        }
        // With no selected text the method returns here, which also skips the result statistic at
        // the end.
        if (TextUtils.isEmpty(text) || text.length() == 0) return;

        // All cases below use this normalized text, not the raw selection.
        text = StringUtils2.normalize(text);
        switch (itemId) {
            case 40001:
                ClipboardHelper.getInstance().setText(text);
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.free_copy_tip), 0);
                break;
            case 40004:
                // Whitespace-only selections are ignored; otherwise the text goes out as the scene
                // of a load request.
                if (!TextUtils.isEmpty(text.trim())) {
                    WebWindowParams webWindowParams = new WebWindowParams();
                    webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_08;
                    webWindowParams.scene = text;
                    MessageBus.getInstance().dispatchMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
                }
                break;
            case 40022:
                webView.getWebView().selectAll();
                break;
            case 40007:
                WebWindowParams webWindowParams = new WebWindowParams();
                webWindowParams.tabId = text;
                webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
                break;
            case 40025:
                MessageBus.getInstance().sendMessage(MessageDef.MSG_TRANSLATE, 0, 0, new String[]{text, webView.getUrl(), webView.getTitle()});
                break;
            case 40028:
                // The page's full markup is read asynchronously: the script wraps the html
                // element's inner markup in html tags, and the result reaches sendTranslateRequest
                // after this method has returned. The selection itself only had to be non-empty.
                ValueCallback<String> callback = content ->
                        sendTranslateRequest(AirShipWebViewPresenter.this, content);
                webView.getWebView().evaluateJavascript(
                        "(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
                        new JsValueCallback(callback));
                break;
            case 40029:
                ContentMenuInfo contentMenuInfo = new ContentMenuInfo();
                contentMenuInfo.setPageUrl(text);
                // The referrer is the current URL when it is a network URL, otherwise the original
                // URL; without a web view only the page URL is set and the menu type stays unset.
                if (webView.getWebView() != null) {
                    contentMenuInfo.setContent(webView.getWebView().getTitle());
                    contentMenuInfo.setMenuType(0);
                    contentMenuInfo.setReferrer(URLUtil.isNetworkUrl(webView.getWebView().getUrl()) ? webView.getWebView().getUrl() : webView.getWebView().getOriginalUrl());
                }
                MessageBus.getInstance().dispatchMessage(MessageDef.MSG_WEB_COPY_SAVE_TO_PDF, 0, 0, contentMenuInfo);
                break;
            case 40030:
                ContentMenuInfo info = new ContentMenuInfo();
                info.setPageUrl(text);
                info.setMenuType(0);
                // A missing web view yields an empty title rather than skipping the message.
                info.setContent(webView.getWebView() != null ? webView.getWebView().getTitle() : "");
                MessageBus.getInstance().dispatchMessage(MessageDef.MSG_WEB_COPY_SAVE_TO_CLOUD_NOTE, 0, 0, info);
                break;
            case 20115:
                // The chat starts first; the ask-AI statistic needs the web view and is skipped
                // without one.
                WebMenuToChat.startChat(text, "longpress_askai");
                if (webView.getWebView() != null) {
                    WebMenuStats.statAskAiClick(webView.getWebView().getHitTestResult(), webView.getUrl(), webView.getTitle(), true, "text", text);
                }
                break;
            case 40031:
                WebMenuStats.statTransferClick(text, webView.getUrl(), webView.getTitle(), "");
                TorneVoManager.shareLinkToChat(text, "longpress_text", true, new TorneVoCallbackImpl());
                break;
            default:
                break;
        }
        // The result statistic covers every item that got this far, including ids with no case.
        if (webView.getWebView() != null) {
            WebMenuStats.statMenuResult(webView.getWebView().getHitTestResult(), webView.getUrl(), webView.getTitle(), list, itemId, false);
        }
    }

    @Override
    public boolean isLongPressEnabled() {
        return longPressEnabled;
    }

    @Override
    public TextSelectionExtension.TextSelectionClient getTextSelectionClient() {
        return textSelectionClient;
    }

    @Override
    public WebViewFeatures getWebViewFeatures() {
        return webViewFeatures;
    }

    @Override
    public AirShipWebCallback.PictureViewCallback getPictureViewCallback() {
        return pictureCallback;
    }

    @Override
    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void injectT0JS(String js, boolean addVersion) {
        // Null or empty scripts are dropped before they reach the injector.
        if (!TextUtils.isEmpty(js)) {
            JsInjector jsInjector = injectFeature.getJsInjector();
            jsInjector.injectT0Js(js, addVersion);
        }
    }

    @Override
    public CommonFeature getCommonFeature() {
        return commonFeature;
    }

    @Override
    public void onDestroy() {
        AirShipWebViewHost webView = host;
        // Only a host that is an AirShipContentWebView has its web loader released; other hosts
        // are left alone.
        if (webView instanceof AirShipContentWebView) {
            ((AirShipContentWebView) webView).releaseWebLoader();
        }
    }

    /** The page a later back navigation of this web view should return to, as the host set it. */
    @Override
    public void setBackUrl(WebViewWrapper webView, String url) {
        backUrl = url;
    }

    @Override
    public void onPageFinished(String url) {
        HashMap<String, String> params = (HashMap<String, String>) ReaderUrlParams.parse(url);
        String longep = params.get("qk_long_clk");
        // Example: qk_long_clk=0 or qk_long_clk=05 in the URL turns long press off; qk_long_clk=1
        // or no such parameter turns it on.
        longPressEnabled = longep == null || !longep.startsWith("0");
    }

    @Override
    public void onWebViewEvent(ICompassWebView compassWebView, int type, Object obj) {
        // Every event goes to link monitoring with the web view's UC extension; type 7
        // additionally marks the startup intent as web.
        QuarkLinkMonitorHelper.onWebViewEvent(type, obj, compassWebView.getWebView().getUCExtension());
        if (7 == type) {
            StartupCallback.markIntentType(StartupCallback.StartupIntentType.WEB);
        }
    }

    @Override
    public WebViewCallback getWebViewCallback() {
        return webViewCallback;
    }

    @Override
    public JsApiManager getJsApiManager2() {
        // Looked up through the host's current web view on each call rather than kept.
        return host.getWebView().getJsApiManager();
    }

    @Override
    public ContextMenuHelper getSelectionFeature() {
        return selectionFeature;
    }

    @Override
    public void injectPageScripts(WebViewWrapper webView, String url) {
        // Passes null as the first injector argument, the same way the web client does before
        // following a link.
        injectFeature.getJsInjector().injectForUrl(null, webView, url);
    }

    /**
     * Static, so it takes the presenter explicitly to read the host's current URL; the message
     * carries the page markup and that URL.
     */
    public static void sendTranslateRequest(AirShipWebViewPresenter airShipWebViewPresenter, String content) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_TRANSLATE_WEB, 0, 0, new String[]{content, airShipWebViewPresenter.host.getUrl()});
    }
}
