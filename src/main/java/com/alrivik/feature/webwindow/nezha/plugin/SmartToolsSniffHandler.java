/*
 * A popup handler for the smart tools guide banner on web windows. onShow takes the title, message
 * and button text from SmartToolsSuggestCmsModel and builds an anonymous click listener. Unless
 * the page is a reader URL, it shows the banner through ScamBannerController and reports an
 * exposure with ChatAiShowStatTask. A right-button tap reports a click, then either starts AI chat
 * on the page or loads the CMS deeplink with the page title, URL and web view id appended.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.alrivik.feature.clouddrive.sniffer.CloudSniffHelper;
import com.alrivik.feature.mainmenu.model.ChatEntryModel;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.freecopy.function.WebMenuToChat;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.toolbox.model.SmartToolsSuggestCmsModel;
import com.alrivik.feature.webwindow.view.PopBannerClickListener;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;
import banner.ScamBannerController;
import messaging.MessageBus;
import messagehandler.MessageHandler;
import popup.PopupPriority;
import urlparams.ReaderUrlParams;
import codec.UrlCodec;

class SmartToolsSniffHandler implements MessageHandler {
    /**
     * The window the banner attaches to. Its URL is read when the banner is shown, and its title
     * and URL are read again when the banner is clicked.
     */
    final WebWindow webWindow;

    @Override // popup.MessageHandler
    public boolean isPersistent() {
        return false;
    }

    SmartToolsSniffHandler(FloatPanelPlugin floatPanelPlugin, WebWindow webWindow) {
        this.webWindow = webWindow;
    }

    @Override // popup.MessageHandler
    public boolean canShow() {
        return true;
    }

    @Override // popup.MessageHandler
    public int priority() {
        return PopupPriority.SMART_TOOLS_GUIDE;
    }

    @Override // popup.MessageHandler
    public ToolboxSniffStyle getSniffStyle() {
        return ToolboxSniffStyle.TOOLBOX;
    }

    @Override // popup.MessageHandler
    public void dismiss() {
        ScamBannerController.getInstance().dismiss();
    }

    @Override // popup.MessageHandler
    public boolean onShow() {
        WebWindow webWindow = this.webWindow;
        // This URL is captured once, at show time. The click statistic and the chat start use this
        // captured value, while the deeplink fallback reads the window URL again at click time, so
        // the two can differ after the page navigates.
        String url = webWindow.getUrl();
        ToolBarPopBanner.ToolBarPopBannerConfig bannerParams = new ToolBarPopBanner.ToolBarPopBannerConfig();
        bannerParams.title = SmartToolsSuggestCmsModel.getInstance().getGuideTitle();
        bannerParams.subtitle = SmartToolsSuggestCmsModel.getInstance().getGuideMessage();
        bannerParams.rightText = SmartToolsSuggestCmsModel.getInstance().getGuideButtonText();
        // The loading delay comes from CloudSniffHelper, the same source SniffUpgradeBannerHandler
        // uses.
        bannerParams.loadingDelay = CloudSniffHelper.getBannerLoadingDelay();
        PopBannerClickListener popBannerClickListener = new PopBannerClickListener() {
            @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
            public void onContentClick() {
            }

            @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
            public void onSmartTextClick() {
            }

            @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
            public void onVisibilityChanged(boolean z) {
            }

            @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
            public void onDismiss(WebPopupsBanner.DismissType dismissType) {
            }

            @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
            public void onIconClick() {
            }

            @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
            public void onClose() {
            }

            @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
            public void onRightButtonClick() {
                String str = url;
                // The click statistic is sent on a background thread before either branch runs.
                ThreadManager.execute(new ChatAiClickStatTask(str));
                // With chat enabled, chat starts on the captured URL under a fixed source tag, and
                // the deeplink path is skipped.
                if (ChatEntryModel.INSTANCE.isChatEnabled()) {
                    WebMenuToChat.startChat(str, "webtool_aisummary");
                    return;
                }
                // The title and link are URL-encoded so they stay single query values. For
                // example, a title "A&B" would otherwise split into a second parameter.
                String title = UrlCodec.encode(SmartToolsSniffHandler.this.webWindow.getTitle());
                WebWindow webWindow2 = SmartToolsSniffHandler.this.webWindow;
                String link = UrlCodec.encode(webWindow2.getUrl());
                WebWindowParams webWindowParams = new WebWindowParams();
                // Parameters are joined with '&', so the CMS deeplink must already carry a query
                // string. The result has the form deeplink&title=…&link=…&webId=….
                webWindowParams.tabId = SmartToolsSuggestCmsModel.getInstance().getGuideDeeplink() + "&title=" + title + "&link=" + link + "&webId=" + webWindow2.getWebViewId();
                webWindowParams.pageType = 1;
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
            }

            @Override // com.alrivik.feature.webwindow.view.PopBannerClickListener
            public void onShow() {
                // The CMS model records the showing when the banner reports onShow, not when the
                // handler's onShow runs.
                SmartToolsSuggestCmsModel.getInstance().recordGuideShown();
            }
        };
        // Reader pages get neither a banner nor an exposure statistic, yet onShow still returns
        // true.
        if (!ReaderUrlParams.isReaderUrl(webWindow.getUrl())) {
            ScamBannerController.getInstance().showOnWebWindow(this.webWindow, 0L, true, bannerParams, popBannerClickListener);
            ThreadManager.execute(new ChatAiShowStatTask(url));
        }
        return true;
    }
}
