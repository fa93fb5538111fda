/*
 * Builds the helper objects for one web window, returns them through the bridge and client-host
 * getters, and turns selection-menu clicks into app actions. initFeatures must run first: it
 * stores the container and builds every helper from it, and until then each getter returns null
 * and onMenuItemClick fails on the null container. Every method except getChromeHandler,
 * getPictureViewListener and postTranslate first asks the surgeon hook whether it supports that
 * method's id string. If it does, the call is handed over with this and the arguments, and the
 * local body is skipped. Most menu actions leave the class as MessageBus messages that carry the
 * selected text, page URL or title.
 */
package com.alrivik.feature.searchweb.webview;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.jssdk.JsApiManager;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.feature.airship.widget.webview.features.WebChromeDialogHandler;
import com.alrivik.feature.airship.widget.webview.features.WebDownloadListener;
import com.alrivik.feature.clouddrive.tornevo.TorneVoManager;
import com.alrivik.feature.searchweb.webview.features.CommonStatParams;
import com.alrivik.feature.searchweb.webview.features.BookStatParams;
import com.alrivik.feature.searchweb.webview.features.ClickThrottle;
import com.alrivik.feature.searchweb.webview.features.CompleteTask;
import com.alrivik.feature.searchweb.webview.features.BaseMetaCache;
import com.alrivik.feature.searchweb.webview.features.ChatEntryManager;
import com.alrivik.feature.searchweb.webview.features.AlgRecommendationRequest;
import com.alrivik.feature.webwindow.freecopy.function.WebMenuToChat;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.WebMenuStats;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff.BackupActionIconClickListener;
import com.alrivik.feature.webwindow.webview.WebPictureHandler;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.webmenu.WebMenuData;

import contentmenu.data.ContentMenuInfo;

import util.StringUtils2;

import app.clipboard.ClipboardHelper;

import ui.longclick.UrlChecker;

import screenshot.ScreenShotRequest;

import webview.FreeCopyTipCallback;
import webview.WebMenuRunnable;
import webview.JsonStringCallback;
import webclient.WebClientHost;

import webview.WebViewBridge;
import webview.WebWindowView;

import messaging.MessageBus;

import transfer.TorneVoCallbackImpl;

import java.util.List;

public class WebViewFeatures implements WebViewBridge, WebClientHost {
    /**
     * Static hook shared by all instances; each method checks its own distinct id (1 to 13), so a
     * new hooked method needs an id not used here.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Built in initFeatures from the container's context and the container; onwards it is reached
     * through getHttpAuthFeature.
     */
    private CommonStatParams httpAuthFeature;
    private ClickThrottle pageFeature;
    private AlgRecommendationRequest commonFeature;
    private BaseMetaCache stateFeature;
    private BookStatParams interactionFeature;
    private ChatEntryManager textSelectionClient;
    private WebDownloadListener downloadListener;
    /**
     * One object serves two roles: getWebViewPresenter returns it as a WebPictureHandler and
     * getPictureViewListener returns it as a plain Object.
     */
    private CompleteTask pictureFeature;
    private WebChromeDialogHandler chromeHandler;

    /**
     * Assigned only in initFeatures and passed to every helper built there, so all helpers share
     * the same container; the menu handler also reads URL, title and web view from it.
     */
    private WebWindowView webContainer;

    @Override
    public BaseMetaCache getStateFeature() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            return (BaseMetaCache) iSurgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return this.stateFeature;
    }

    @Override
    public ClickThrottle getPageFeature() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return (ClickThrottle) iSurgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return this.pageFeature;
    }

    @Override
    public void onMenuItemClick(WebMenuData data, List<WebMenuData> curMenus) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            iSurgeon.surgeon$dispatch("11", new Object[]{this, data, curMenus});
            return;
        }
        // A null item leaves menuId at 0, which matches no case, so only the stats, the
        // selectionDone call and the final action stat run.
        int menuId = 0;
        if (data != null) {
            menuId = data.getItemId();
        }
        // Read once, before selectionDone below, so the stats and every action use the text that
        // was selected when the item was clicked.
        String txt = this.webContainer.getWebView().getSelection();
        WebMenuStats.statMenuClick(menuId);
        WebMenuStats.statSelectionMenu(this.webContainer.getUrl(), this.webContainer.getTitle(), data, txt);
        // Item 40022 selects all text, so the selection must stay active
        if (40022 != menuId) {
            ((ContentWebView) this.webContainer).selectionDone();
        }
        // A null or empty selection returns here, before the switch and before statMenuAction.
        // Items that ignore the text, such as 20113 or 20109, also do nothing when nothing is
        // selected.
        if (txt == null || txt.length() == 0) {
            return;
        }
        // Every case below uses this normalized copy, not the raw selection.
        String saveTxt = StringUtils2.normalize(txt);
        switch (menuId) {
            case 20115:
                // The text goes to chat with the tag longpress_askai; the ask-AI stat is recorded
                // only when a web view exists.
                WebMenuToChat.sendToChat(saveTxt, "longpress_askai");
                if (this.webContainer.getWebView() != null) {
                    WebMenuStats.statAskAi(this.webContainer.getWebView().getHitTestResult(), this.webContainer.getUrl(), this.webContainer.getTitle(), true, "text", saveTxt);
                }
                break;
            case 40022:
                // This case is the reason selectionDone was skipped above; it extends the
                // selection to the whole page.
                this.webContainer.getWebView().selectAll();
                break;
            case 40025:
                MessageBus.getInstance().sendMessage(MessageDef.MSG_TRANSLATE, 0, 0, new String[]{saveTxt, this.webContainer.getUrl(), this.webContainer.getTitle()});
                break;
            case 40028:
                // Receives the page HTML from the script below and forwards it with this window to
                // postTranslate.
                ValueCallback<String> onSendFileOK = (ValueCallback<String>) webHtml -> {
                    postTranslate(this, (String) webHtml);
                };
                // A second hook id inside the method lets the HTML-reading step be replaced alone
                // while the rest of onMenuItemClick still runs locally.
                ISurgeon iSurgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon2, "12")) {
                    iSurgeon2.surgeon$dispatch("12", new Object[]{this, onSendFileOK});
                } else {
                    // Reads the whole page HTML and hands it to the translation callback
                    this.webContainer.getWebView().evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();", new JsonStringCallback(onSendFileOK));
                }
                break;
            case 40029:
                ContentMenuInfo info = new ContentMenuInfo();
                info.setContent(saveTxt);
                if (this.webContainer.getWebView() != null) {
                    info.setTitle(this.webContainer.getWebView().getTitle());
                    info.setMenuType(0);
                    // The current URL is used when valid, otherwise the original URL; with no web
                    // view, title, type and page URL stay unset.
                    info.setPageUrl(URLUtil.isValidUrl(this.webContainer.getWebView().getUrl()) ? this.webContainer.getWebView().getUrl() : this.webContainer.getWebView().getOriginalUrl());
                }
                MessageBus.getInstance().sendMessageSync(MessageDef.MSG_WEB_COPY_SAVE_TO_PDF, 0, 0, info);
                break;
            case 40030:
                ContentMenuInfo info2 = new ContentMenuInfo();
                info2.setContent(saveTxt);
                info2.setMenuType(0);
                // Unlike 40029, the menu type is always set and a missing web view gives an empty
                // title instead of none.
                info2.setTitle(this.webContainer.getWebView() != null ? this.webContainer.getWebView().getTitle() : "");
                MessageBus.getInstance().sendMessageSync(MessageDef.MSG_WEB_COPY_SAVE_TO_CLOUD_NOTE, 0, 0, info2);
                break;
            case 40031:
                TorneVoManager.shareLinkToChat(saveTxt, "longpress_text", true, new TorneVoCallbackImpl());
                WebMenuStats.statTransferText(saveTxt, this.webContainer.getUrl(), this.webContainer.getTitle(), this.webContainer.getTitle());
                break;
            case 40007:
                WebWindowParams params = new WebWindowParams();
                // The selected text is carried in tabId of a LOAD_URL message sent asynchronously.
                params.tabId = saveTxt;
                params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
                break;
            case 40001:
                ClipboardHelper.getInstance().copyText(saveTxt);
                BackupActionIconClickListener.showCopyTip(this.webContainer.getTitle(), saveTxt, new FreeCopyTipCallback());
                break;
            case 40004:
                // Whitespace-only text is ignored: "   " trims to empty and no message is sent.
                if (!TextUtils.isEmpty(saveTxt.trim())) {
                    WebWindowParams params2 = new WebWindowParams();
                    params2.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_08;
                    params2.scene = saveTxt;
                    // Sent synchronously, unlike the asynchronous LOAD_URL of case 40007.
                    MessageBus.getInstance().sendMessageSync(MessageDef.LOAD_URL, 0, 0, params2);
                    break;
                }
                break;
            case 20113:
                // WebMenuRunnable runs on the UI thread 300 ms after the click, not inside this
                // call.
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new WebMenuRunnable(this), 300L);
                break;
            case 20114:
                UrlChecker.open();
                break;
            case 20109:
                MessageBus.getInstance().sendMessageWithArg(MessageDef.MSG_SHOW_WEB_SAVETO_PDF_DIALOG, 1);
                break;
            case 20110:
                MessageBus.getInstance().sendMessageSync(MessageDef.MSG_CAMERA_WEB_SAVETO_LONG_IMAGE, 0, 0, "longpress_longphoto");
                break;
        }
        // Recorded after any matched or unmatched case, but only when a selection existed and a
        // web view is present; the false flag is passed for every item.
        if (this.webContainer.getWebView() != null) {
            WebMenuStats.statMenuAction(this.webContainer.getWebView().getHitTestResult(), this.webContainer.getUrl(), this.webContainer.getTitle(), curMenus, menuId, false);
        }
    }

    /**
     * The URL is read when the HTML callback fires, not at click time, so it reflects the page
     * loaded at that moment; the message is a two-element array of HTML then URL.
     */
    public static void postTranslate(WebViewFeatures features, String webHtml) {
        String[] message = {webHtml, features.webContainer.getUrl()};
        MessageBus.getInstance().sendMessage(MessageDef.MSG_TRANSLATE_WEB, 0, 0, message);
    }

    /**
     * The from tag is wrapped in ScreenShotRequest and delivered with the synchronous send.
     */
    public void requestScreenShot(String from) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            iSurgeon.surgeon$dispatch("13", new Object[]{this, from});
            return;
        }
        ScreenShotRequest shotInfo = new ScreenShotRequest(from);
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_SCREEN_SHOT, 0, 0, shotInfo);
    }

    /**
     * Order matters: webContainer is stored first so the helpers below can take it. A second call
     * replaces every helper with new instances.
     */
    public void initFeatures(WebWindowView container) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, container});
            return;
        }
        this.webContainer = container;
        this.httpAuthFeature = new CommonStatParams(container.getContext(), this.webContainer);
        this.pageFeature = new ClickThrottle(this.webContainer);
        this.commonFeature = new AlgRecommendationRequest();
        this.stateFeature = new BaseMetaCache();
        this.interactionFeature = new BookStatParams(this.webContainer);
        this.textSelectionClient = new ChatEntryManager(this.webContainer);
        this.downloadListener = new WebDownloadListener(this.webContainer);
        // The picture helper also receives the container's picture view callback, read once here.
        this.pictureFeature = new CompleteTask(this.webContainer, container.getPictureViewCallback());
        this.chromeHandler = new WebChromeDialogHandler(container.getContext(), this.webContainer);
    }

    @Override
    public WebChromeDialogHandler getChromeHandler() {
        return this.chromeHandler;
    }

    /**
     * The ChatEntryManager built in initFeatures is returned as the text selection client.
     */
    @Override
    public TextSelectionExtension.TextSelectionClient getTextSelectionClient() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (TextSelectionExtension.TextSelectionClient) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.textSelectionClient;
    }

    @Override
    public CommonStatParams getHttpAuthFeature() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return (CommonStatParams) iSurgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return this.httpAuthFeature;
    }

    @Override
    public DownloadListener getDownloadListener() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (DownloadListener) iSurgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.downloadListener;
    }

    @Override
    public AlgRecommendationRequest getCommonFeature() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            return (AlgRecommendationRequest) iSurgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return this.commonFeature;
    }

    @Override
    public WebPictureHandler getWebViewPresenter() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (WebPictureHandler) iSurgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return this.pictureFeature;
    }

    /**
     * Not cached: each call asks the container's current web view, so it needs initFeatures and a
     * web view in the container.
     */
    @Override
    public JsApiManager getJsApiManager3() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (JsApiManager) iSurgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return this.webContainer.getWebView().getJsApiManager();
    }

    @Override
    public Object getPictureViewListener() {
        return this.pictureFeature;
    }

    @Override
    public BookStatParams getInteractionFeature() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            return (BookStatParams) iSurgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return this.interactionFeature;
    }
}
