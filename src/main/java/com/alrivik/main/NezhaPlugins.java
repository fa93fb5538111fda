/*
 * Builds the PluginRegistry of web page plugins and looks up one plugin on a given web view.
 * createDefaultPlugins first registers a fixed base set, then adds further plugins one at a time
 * behind remote config switches, a debug flag and other checks, so registration order follows the
 * order of the code. The two lookup methods unwrap a WebViewWrapper or a WebWindow to its browser
 * web view and ask that view for the plugin only when it is a WebViewImpl, otherwise returning
 * null.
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
import com.alrivik.FeatureFlags;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.emptyscreen.EmptyScreenPlugin;
import com.alrivik.feature.webwindow.emptyscreen.model.EmptyScreenConfig;
import com.alrivik.feature.webwindow.netcheck.NetworkCheckPlugin;
import com.alrivik.feature.webwindow.netcheck.WebReloadHelper;
import com.alrivik.feature.webwindow.nezha.plugin.AdBlockInjectPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.AdBlockScriptPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.AlipayInterceptPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.BootSceneStatPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.FaaSStatPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.FloatPanelPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.ImmersivePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.IndependentImmersivePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.PageTranslatePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.QuickReadPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.T0InjectJsPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.TaobaoLoginPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.UrlSecurityPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.VideoPlayerPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.VisitedHistoryPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.WebBasePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.WebStatPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.ZoomScriptPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.doodle.DoodlePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.meta.MetaHandlePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.preread.QkPreReadPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.transcode.TranscodePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.EvmeZaPlugin;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import cms.CmsConfig;
import pageplugin.PagePlugin;
import translate.ai.AiTranslateModel;

public class NezhaPlugins {

    /**
     * Creates a new registry on each call and reads every switch during that call, so a changed
     * config value only affects registries built afterwards.
     */
    public static PluginRegistry createDefaultPlugins() {
        PluginRegistry plugins = new PluginRegistry();
        // These 22 base plugins are registered unconditionally in one call, before any plugin that
        // depends on a switch.
        plugins.register(QKThemePlugin.class,
                WebBasePlugin.class,
                FontSizePlugin.class,
                FastScrollPlugin.class,
                NoImagePlugin.class,
                ZoomScriptPlugin.class,
                QkPreReadPlugin.class,
                UserAgentPlugin.class,
                TapScrollPagePlugin.class,
                AdBlockInjectPlugin.class,
                AdBlockScriptPlugin.class,
                VideoPlayerPlugin.class,
                VisitedHistoryPlugin.class,
                MetaHandlePlugin.class,
                ImmersivePlugin.class,
                RmbJsPlugin.class,
                EvmeZaPlugin.class,
                PLWPlugin.class,
                PLWBridgePlugin.class,
                FloatPanelPlugin.class,
                NetworkCheckPlugin.class,
                IndependentImmersivePlugin.class);

        // reading the field makes sure WebReloadHelper is initialized
        int netCheckState = WebReloadHelper.DEFAULT_VALUE;

        // EmptyScreenPlugin depends on the EmptyScreenConfig singleton rather than on a CMS key.
        if (EmptyScreenConfig.getInstance().isEnabled()) {
            plugins.register(EmptyScreenPlugin.class);
        }

        // Each CmsConfig.getBoolean switch passes true as its fallback, so the plugin is included
        // unless the key resolves to false.
        if (CmsConfig.getBoolean("cms_nezha_promotion_plugin_enable", true)) {
            plugins.register(BootSceneStatPlugin.class);
        }

        // DoodlePlugin is added only when FeatureFlags.DEBUG is set.
        if (FeatureFlags.DEBUG) {
            plugins.register(DoodlePlugin.class);
        }

        if (CmsConfig.getBoolean("cms_quick_read_switch", true)) {
            plugins.register(QuickReadPlugin.class);
        }

        // These CMSService switches compare the string value with "1": the default "1" enables the
        // plugin, while any other value, for example "0" or "true", leaves it out.
        if ("1".equals(CMSService.getInstance().getParamConfig("cms_taobao_h5_login_enable", "1"))) {
            plugins.register(TaobaoLoginPlugin.class);
        }

        if ("1".equals(CMSService.getInstance().getParamConfig("cms_alipay_h5_intercept_enable", "1"))) {
            plugins.register(AlipayInterceptPlugin.class);
        }

        // FaaSStatPlugin has no switch and is registered on every call, between the Alipay check
        // and the URL security check.
        plugins.register(FaaSStatPlugin.class);

        if (CmsConfig.getBoolean("cms_url_security_switch", true)) {
            plugins.register(UrlSecurityPlugin.class);
        }

        if ("1".equals(CMSService.getInstance().getParamConfig("cd_enable_inspect_page_mode", "1"))) {
            plugins.register(TranscodePlugin.class);
        }

        // WebStatPlugin is included according to its own static check rather than a key read here.
        if (WebStatPlugin.isWebStatEnabled()) {
            plugins.register(WebStatPlugin.class);
        }

        // PagePlugin is registered unconditionally, after the WebStatPlugin check and before the
        // T0InjectJsPlugin check.
        plugins.register(PagePlugin.class);

        if (CmsConfig.getBoolean("cms_inject_first_render_flag_switch", true)) {
            plugins.register(T0InjectJsPlugin.class);
        }

        // creates the translate model instance; fails if it is missing
        AiTranslateModel.getInstance().getClass();

        // Registered last, after the translate model has been created.
        if (CmsConfig.getBoolean("cms_page_translate_enable_recommend", true)) {
            plugins.register(PageTranslatePlugin.class);
        }
        return plugins;
    }

    /**
     * Returns the plugin of the given class from the wrapper's browser web view, or null when the
     * wrapper is null or its view is not a WebViewImpl.
     */
    public static <T extends AbstractWebPlugin> T getWrapperPlugin(WebViewWrapper wrapper, Class<T> pluginCls) {
        // instanceof is false for a null view, so a null browser web view also gives null instead
        // of throwing.
        if (wrapper != null && wrapper.getBrowserWebView() instanceof WebViewImpl) {
            return ((WebViewImpl) wrapper.getBrowserWebView()).getPlugin(pluginCls);
        }
        return null;
    }

    /**
     * Same lookup as getWrapperPlugin, starting from a WebWindow; a null window, a null wrapper
     * from getWebView, or a view that is not a WebViewImpl gives null.
     */
    public static <T extends AbstractWebPlugin> T getWindowPlugin(WebWindow window, Class<T> pluginCls) {
        if (window != null && window.getWebView() != null
                && window.getWebView().getBrowserWebView() instanceof WebViewImpl) {
            return ((WebViewImpl) window.getWebView().getBrowserWebView()).getPlugin(pluginCls);
        }
        return null;
    }

}
