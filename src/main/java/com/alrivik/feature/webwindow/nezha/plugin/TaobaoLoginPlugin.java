/*
 * Watches page starts in the web view and, on a Taobao login URL, also starts native Taobao login
 * for the current activity. The listener is registered with the web container on load and removed
 * on unload. On login success it reads the login URL's redirectURL query parameter and URL-decodes
 * it. It loads that address in the same web view only if it is http or https.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.oauth.OauthService;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;
import com.alrivik.feature.account.TaobaoLoginPlatformDefault;
import com.alrivik.feature.account.TrustLoginCallback;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.LoginPlatformManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import appcontext.AppContextHolder;
import eventregistry.ListenerRegistry;
import webevent.PageLoadEvents;

public class TaobaoLoginPlugin extends AbstractWebPlugin {

    /**
     * Held in a field, so onUnload removes the same listener instance that onLoad registered.
     */
    private PageLoadEvents.PageLoadListener loginListener = new PageLoadEvents.PageLoadListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (view != null) {
                try {
                    OauthService oauthService = AliMemberSDK.getService(OauthService.class);
                    // A null OAuth service is treated as "not a login URL", and the page simply
                    // continues.
                    if (oauthService != null && oauthService.isLoginUrl("taobao", url)) {
                        // The current activity is cast and used both as the login host and for the
                        // trust-login callback. This call runs inside the try, so a failed cast or
                        // login start is only logged.
                        LoginPlatformManager.login((Activity) AppContextHolder.getCurrentActivity(), LoginPlatform.TAOBAO, new TaobaoLoginPlatformDefault(), new TrustLoginCallback((Activity) AppContextHolder.getCurrentActivity()) {
                            @Override
                            public void onLoginSuccess() {
                                super.onLoginSuccess();
                                // after login, continue to the page the login url points back to
                                String targetUrl = null;
                                if (!TextUtils.isEmpty(url)) {
                                    Map<String, String> urlMap = URLUtil.getQueryParams(url);
                                    if (urlMap != null) {
                                        targetUrl = urlMap.get("redirectURL");
                                    }
                                }
                                if (null != targetUrl) {
                                    try {
                                        targetUrl = URLDecoder.decode(targetUrl, "UTF-8");
                                    } catch (UnsupportedEncodingException ignored) {
                                    }
                                    // Only http and https targets are loaded, so a redirect with
                                    // any other scheme is ignored.
                                    if (!TextUtils.isEmpty(targetUrl) && isWebUrl(targetUrl)) {
                                        view.loadUrl(targetUrl);
                                    }
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    Log.e("TaobaoH5LoginPlugin", "onPageStarted: ", e);
                }
            }
        }
    };

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
        ListenerRegistry.of(PageLoadEvents.class).register(getWebContainer(), loginListener);
    }

    @Override
    protected void onUnload() {
        ListenerRegistry.of(PageLoadEvents.class).unregister(getWebContainer(), loginListener);
    }

    @Override
    public void onSettingChanged(String key) {

    }

}
