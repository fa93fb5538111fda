/*
 * Reads a deep link string from a Bundle and routes it. DeeplinkInterceptor gets the first chance,
 * synchronously. Otherwise a posted task tries DeeplinkRouter, and an http or https link the
 * router declines is opened as a web page through MessageBus. The boolean result only says whether
 * the bundle carried a non-empty link, not whether any handler accepted it.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import interceptor.DeeplinkInterceptor;
import message.MessageBus;
import app.request.DeeplinkRouter;

public class DeepLinkHelper {

    public static boolean handleDeepLink(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        String deepLink = bundle.getString("scan_king_deeplink");
        if (!TextUtils.isEmpty(deepLink)) {
            if (DeeplinkInterceptor.intercept(deepLink)) {
                return true;
            }
            // The method returns true right after posting, before the router has run, so a link
            // that no handler takes is still reported as handled.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    // fall back to opening the link as a web page
                    if (!DeeplinkRouter.getInstance().handle(deepLink) && isWebUrl(deepLink)) {
                        WebWindowParams param = new WebWindowParams();
                        param.url = deepLink;
                        param.pageType = 1;
                        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, param);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Uri.parse does not validate its input, so a string without a scheme gives a null scheme and
     * fails both case-insensitive checks.
     */
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
