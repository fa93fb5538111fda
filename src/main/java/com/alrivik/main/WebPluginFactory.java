/*
 * Builds the registry of web page plugins for a browser view and looks up a plugin instance from a
 * wrapper or a window. createPlugins first registers a fixed set of classes, then adds others
 * according to remote config flags from CmsConfig and CMSService, the build type and feature
 * checks, reading those values again on each call. The two lookup helpers unwrap the browser view
 * and query it only when it is a WebViewImpl, returning null otherwise.
 */
package com.alrivik.main;

import com.uc.application.pelvedor.plugin.PLWBridgePlugin;
import com.uc.application.pelvedor.plugin.PLWPlugin;
import com.uc.base.net.unet.RmbJsPlugin;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.nezha.plugin.PluginRegistry;
import com.uc.nezha.plugin.fastscroll.FastScrollPlugin;
import com.uc.nezha.plugin.fontsize.FontSizePlugin;
import com.uc.nezha.plugin.noimage.NoImagePlugin;
import com.uc.nezha.plugin.tapscrollpage.TapScrollPagePlugin;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.emptyscreen.EmptyScreenPlugin;
import com.alrivik.feature.webwindow.emptyscreen.model.EmptyScreenConfig;
import com.alrivik.feature.webwindow.netcheck.NetCheckConfig;
import com.alrivik.feature.webwindow.netcheck.NetworkCheckPlugin;
import com.uc.nezha.plugin.adblock.AdBlockPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.AlipayInterceptPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.CmsPromotionPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.FaaSStatPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.ImmersivePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.IndependentImmersivePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.InspectPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.FloatingPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.QuickReadPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.ReadModePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.ScrollBarPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.ContextMenuPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.ProxyPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.TaobaoLoginPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.TranslateRecommendPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.UrlSecurityPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.doodle.DoodlePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.meta.MetaHandlePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.DownloadPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.FirstRenderFlagPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.preread.QkPreReadPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.transcode.TranscodePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.EvmeZaPlugin;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import appconfig.AppConfig;
import cms.CmsConfig;
import pageplugin.PagePlugin;
import translate.ai.AiTranslateModel;

/**
 * web浏览过程中加载插件的类
 */
public class WebPluginFactory {


    /**
     * Returns a fresh PluginRegistry on every call, so flag changes affect only registries built
     * afterwards. It registers plugin classes, not instances.
     */
    public static PluginRegistry createPlugins(){
        PluginRegistry pluginRegistry = new PluginRegistry();
        // These 22 classes are registered unconditionally, ahead of every flag-gated one.
        pluginRegistry.register(
                QKThemePlugin.class,
                FloatingPlugin.class,
                FontSizePlugin.class,
                FastScrollPlugin.class,
                NoImagePlugin.class,
                ReadModePlugin.class,
                QkPreReadPlugin.class,
                UserAgentPlugin.class,
                TapScrollPagePlugin.class,
                AdBlockPlugin.class,
                ScrollBarPlugin.class,
                ContextMenuPlugin.class,
                ProxyPlugin.class,
                MetaHandlePlugin.class,
                ImmersivePlugin.class,
                RmbJsPlugin.class,
                EvmeZaPlugin.class,
                PLWPlugin.class,
                PLWBridgePlugin.class,
                DownloadPlugin.class,
                NetworkCheckPlugin.class,
                IndependentImmersivePlugin.class
        );
        int netCheckMode = NetCheckConfig.checkMode;
        // Registered only when the EmptyScreenConfig singleton reports the feature as enabled.
        if (EmptyScreenConfig.getInstance().isEnabled()) {
            pluginRegistry.register(EmptyScreenPlugin.class);
        }

        // Every CmsConfig boolean switch in this method passes true as the fallback, so its plugin
        // stays registered unless the config explicitly turns it off.
        if (CmsConfig.getBoolean("cms_nezha_promotion_plugin_enable", true)) {
            pluginRegistry.register(CmsPromotionPlugin.class);
        }
        // Added only in debug builds, as AppConfig.isDebugBuild reports.
        if (AppConfig.isDebugBuild) {
            pluginRegistry.register(DoodlePlugin.class);
        }

        if (CmsConfig.getBoolean("cms_quick_read_switch", true)) {
            pluginRegistry.register(QuickReadPlugin.class);
        }

        // CMSService flags are strings, and only an exact "1" registers the plugin. "1" is also
        // the fallback, so a missing key keeps the plugin on, while "0", "true" or a null result
        // turns it off.
        if ("1".equals(
                CMSService.getInstance().getParamConfig(
                        "cms_taobao_h5_login_enable", "1"))) {
            pluginRegistry.register(TaobaoLoginPlugin.class);
        }

        if ("1".equals(
                CMSService.getInstance().getParamConfig(
                        "cms_alipay_h5_intercept_enable", "1"))) {
            pluginRegistry.register(AlipayInterceptPlugin.class);
        }
        // Registered regardless of any flag, between the string-flag checks and the boolean-flag
        // checks.
        pluginRegistry.register(FaaSStatPlugin.class);

        if (CmsConfig.getBoolean("cms_url_security_switch", true)) {
            pluginRegistry.register(UrlSecurityPlugin.class);
        }

        // The cd_enable_inspect_page_mode key gates TranscodePlugin by the same exact "1" rule.
        // InspectPlugin has its own check below.
        if ("1".equals(
                CMSService.getInstance().getParamConfig(
                        "cd_enable_inspect_page_mode", "1"))) {
            pluginRegistry.register(
                    TranscodePlugin.class);
        }
        // InspectPlugin's registration depends on its own static check rather than on a config key
        // read here.
        if (InspectPlugin.isEnabled()) {
            pluginRegistry.register(InspectPlugin.class);
        }
        // PagePlugin is registered unconditionally, after the inspect checks.
        pluginRegistry.register(PagePlugin.class);
        if (CmsConfig.getBoolean("cms_inject_first_render_flag_switch", true)) {
            pluginRegistry.register(FirstRenderFlagPlugin.class);
        }
        // Obtains the AiTranslateModel singleton before the translate recommend flag is read.
        AiTranslateModel.getInstance();
        if (CmsConfig.getBoolean("cms_page_translate_enable_recommend", true)) {
            pluginRegistry.register(TranslateRecommendPlugin.class);
        }
        return pluginRegistry;
    }


    /**
     * A null wrapper, or a browser view that is null or not a WebViewImpl, yields null. Otherwise
     * the WebViewImpl's own getPlugin supplies the result.
     */
    public static <T extends AbstractWebPlugin> T getPluginFromWrapper(WebViewWrapper webViewWrapper, Class<T> pluginClass) {
        if (webViewWrapper != null && webViewWrapper.getBrowserWebView() instanceof WebViewImpl) {
            WebViewImpl coreWebView = (WebViewImpl) webViewWrapper.getBrowserWebView();
            return coreWebView.getPlugin(pluginClass);
        }
        return null;
    }

    /**
     * Works like getPluginFromWrapper but reaches the browser view through webWindow.getWebView().
     * It checks the window and that web view for null first, so only a WebViewImpl is ever
     * queried.
     */
    public static <T extends AbstractWebPlugin> T getPluginFromWindow(WebWindow webWindow, Class<T> pluginClass) {
        if (webWindow != null && webWindow.getWebView() != null && webWindow.getWebView().getBrowserWebView() instanceof WebViewImpl) {
            WebViewImpl coreWebView = (WebViewImpl) webWindow.getWebView().getBrowserWebView();
            return coreWebView.getPlugin(pluginClass);
        }
        return null;
    }
}
