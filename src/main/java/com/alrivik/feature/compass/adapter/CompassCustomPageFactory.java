/*
 * Builds the native custom pages that the compass container asks for by scene. create reads "url"
 * and "scene" from the params and returns a GaokaoChatPage for the "ai_gaokao_chat" scene. For any
 * other scene it falls back to a DefaultCustomPage that hosts a web view loading the url.
 * BaseCustomPage holds the context, url, params and command that both pages share, owns the
 * FrameLayout returned as the page view, and turns back-enabling and index navigation into command
 * messages. DefaultCustomPage picks a compass container web view or a plain wrapper by a CMS
 * switch, sets it up and loads the url in its constructor, and forwards lifecycle calls to the
 * container when one exists.
 */
package com.alrivik.feature.compass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.uc.compass.app.CompassContainer;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.module.ICustomPageFactory;
import com.uc.compass.page.singlepage.UIMsg;
import com.uc.compass.webview.WebViewManager;
import com.uc.nezha.plugin.PluginConfig;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.gaokao.GaokaoChatPage;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.main.NezhaPlugins;

import appcontext.AppContextHolder;
import logging.Logger2;
import cms.CmsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompassCustomPageFactory implements ICustomPageFactory {

    /**
     * Returns the one lazily created instance; the holder class is loaded only on the first call,
     * so creation happens once without locking.
     */
    public static CompassCustomPageFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public String getName() {
        // Fixed name this factory reports to the ICustomPageFactory caller.
        return "CustomPage";
    }

    @Override
    public ICustomPage create(Context context, Map<String, Object> params, UIMsg.Command command) {
        ULog.i("CustomPage", "create params=" + JSON.toJSONString(params));
        // Both values default to null when absent; a null scene matches no registered page and so
        // ends in the default page below.
        String url = CommonUtil.valueFromMap(params, "url", null, String.class);
        String scene = CommonUtil.valueFromMap(params, "scene", null, String.class);
        BaseCustomPage customPage = null;
        if ("ai_gaokao_chat".equals(scene)) {
            customPage = new GaokaoChatPage(context, scene, url, params, command);
        }
        // Any scene other than the one above, including null, degrades to a web page showing the
        // url, so create never returns null.
        if (customPage == null) {
            Logger2.error("CustomPage not register: " + scene);
            ULog.e("CustomPage", "CustomPage not register: " + scene + ", downgrade to default web page");
            customPage = new DefaultCustomPage(context, scene, url, params, command);
        }
        return customPage;
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first touched by getInstance.
     */
    private static class SingletonHolder {
        public static final CompassCustomPageFactory INSTANCE = new CompassCustomPageFactory();
    }

    /**
     * Base for custom pages. It stores the constructor inputs and a fresh FrameLayout that
     * subclasses fill and getView returns. The scene argument is accepted but not stored.
     */
    public abstract static class BaseCustomPage implements ICustomPageFactory.ICustomPage {

        protected final Context context;
        protected final String url;
        protected final FrameLayout contentView;
        protected final UIMsg.Command command;
        protected final Map<String, Object> params;

        public BaseCustomPage(Context context, String scene, String url, Map<String, Object> params, UIMsg.Command command) {
            this.context = context;
            this.params = params;
            this.url = url;
            contentView = new FrameLayout(context);
            this.command = command;
        }

        /**
         * Sends command code -3 with an "enable" flag; nothing is sent when the page was built
         * without a command.
         */
        public void setBackEnabled(boolean enable) {
            if (command != null) {
                UIMsg.Params params = UIMsg.Params.obtain("enable", enable);
                command.handleCommand(-3, params, null);
            }
        }

        /**
         * Sends command code -4 with the target index and the animate flag. A non-empty callbackId
         * is added under the "url" key. Nothing is sent without a command.
         */
        public void navigateToIndex(int index, boolean animate, String callbackId) {
            if (command != null) {
                UIMsg.Params params = UIMsg.Params.obtain("index", index);
                params.put("animate", animate);
                if (!TextUtils.isEmpty(callbackId)) {
                    params.put("url", callbackId);
                }
                command.handleCommand(-4, params, null);
            }
        }

        /**
         * Ignores every event by default; subclasses override it to react.
         */
        @Override
        public void handleEvent(int event, UIMsg.Params params, UIMsg.Params response) {

        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public View getView() {
            return contentView;
        }


    }

    /**
     * Fallback page that shows the url in a web view filling the content view.
     */
    static class DefaultCustomPage extends BaseCustomPage {

        /**
         * Set only when the compass switch is on and stays null otherwise, which is why the
         * lifecycle methods check it.
         */
        private CompassContainer compassContainer;
        private WebViewWrapper webWrapper;

        /**
         * The page's hash code serves as the JS callback id given to the web view in either
         * branch.
         */
        public DefaultCustomPage(Context context, String scene, String url, Map<String, Object> params, UIMsg.Command command) {
            super(context, scene, url, params, command);
            if (webWrapper == null) {
                int callbackId = hashCode();
                PluginConfig pluginConfig = NezhaPlugins.createDefaultPlugins();
                ((ArrayList) pluginConfig.getPlugins()).remove(QKThemePlugin.class);
                // The CMS switch is true by default. When on, the page uses a compass container
                // and a web view from WebViewManager built with the plugin config, sync mode and
                // the prerender switch. When off, it builds a plain wrapper directly with the
                // page's own context.
                if (CmsConfig.getBoolean("qk_planet_web_compass_enable", true)) {
                    compassContainer = CompassContainerManager.getInstance().createContainer(AppContextHolder.getApplicationContext(), url);
                    // Falls back to constructing a container directly when the manager returns
                    // none.
                    if (compassContainer == null) {
                        compassContainer = new CompassContainer(AppContextHolder.getApplicationContext(), url);
                    }
                    Map<String, Object> otherParams = new HashMap<>();
                    otherParams.put("sync", Boolean.TRUE);
                    otherParams.put("jsCallbackID", callbackId);
                    otherParams.put("canUsePrerender", CmsConfig.getBoolean("qk_planet_web_compass_prerender_enable", true));
                    otherParams.put("config", pluginConfig);

                    // The cast throws ClassCastException unless WebViewManager hands back a
                    // CompassWebView for these params.
                    CompassWebView view = (CompassWebView) WebViewManager.getInstance().get(AppContextHolder.getApplicationContext(), url, null, otherParams);

                    compassContainer.setWebView(view);
                    webWrapper = view.getWebViewWrapper();
                } else {
                    webWrapper = WebViewFactory.create(context, true, callbackId, pluginConfig);
                }
                // Sets a transparent background, consumes long clicks through
                // ConsumeLongClickListener, turns off zoom and both scroll bars, and turns on
                // default JS injection.
                webWrapper.setCoreViewBackgroundColor(Color.TRANSPARENT);
                webWrapper.setLongClickListener(new ConsumeLongClickListener());
                webWrapper.getWebViewSetting().setSupportZoom(false);

                webWrapper.setVerticalScrollBarEnabled(false);
                webWrapper.setHorizontalScrollBarEnabled(false);
                webWrapper.setDefaultInjectJsEnable(true);

                // Routes page callbacks through CompassWebViewCallback, which injects scripts into
                // this page's wrapper when a page finishes.
                webWrapper.setWebViewCallback(new CompassWebViewCallback(this, webWrapper));

                // -1 and -1 are MATCH_PARENT for width and height, so the web view fills the page.
                contentView.addView(webWrapper, -1, -1);
            }
            // Back is enabled for the page, and onHandleBackEvent then answers a back press.
            setBackEnabled(true);
            if (webWrapper != null) {
                webWrapper.loadUrl(url);
            }
        }

        /**
         * Static accessor for the private wrapper field, read by CompassWebViewCallback.
         */
        static WebViewWrapper getWebWrapper(DefaultCustomPage page) {
            return page.webWrapper;
        }

        /**
         * Answers a back press by navigating to index 0, animated, with no callback id.
         */
        @Override
        public void onHandleBackEvent() {
            navigateToIndex(0, true, null);
        }

        /**
         * Lifecycle calls reach only the compass container; without one, the plain wrapper gets no
         * pause, resume or destroy here.
         */
        @Override
        public void onPause() {
            if (compassContainer != null) {
                compassContainer.onPause();
            }
        }

        @Override
        public void onResume() {
            if (compassContainer != null) {
                compassContainer.onResume();
            }
        }

        @Override
        public void onDestroy() {
            if (compassContainer != null) {
                compassContainer.onDestroy();
            }
        }
    }
}
