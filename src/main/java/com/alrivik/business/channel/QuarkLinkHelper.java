package com.alrivik.business.channel;

import android.net.Uri;
import android.text.TextUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.request.AdRequestParams;

import com.alrivik.util.AppContextProvider;

import java.util.Locale;

/**
 * The app's own links (qk links: qk_biz names the area, qk_module the page, qk_tech the channel
 * that sent it) and the state of the link that started the app.
 */
public final class QuarkLinkHelper {

    /** Whether the link that opened the chat home has been handled already. */
    public static volatile boolean sChatHomeHandled;

    private static volatile boolean sDeepLinkActive;

    private QuarkLinkHelper() {
    }

    /** A link started (or is running) the app. */
    public static void setDeepLinkActive(boolean active) {
        sDeepLinkActive = active;
    }

    /** Whether the app runs for a link sent by a channel. */
    public static boolean isChannelActive() {
        return sDeepLinkActive;
    }

    /** Whether the url is one of the app's own links: it names both qk_biz and qk_module. */
    static boolean isQkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        return lower.contains("qk_biz") && lower.contains("qk_module");
    }

    /**
     * Handles a url that a page wants to load when it is one of the app's own links (a qk link, or
     * a qklink:/uclink: link): the app is asked to open it as a link of its own. Returns whether
     * it was handled.
     */
    public static boolean handleLinkString(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        boolean ownScheme = "qklink".equals(scheme) || "uclink".equals(scheme);
        if (!ownScheme && !isQkUrl(url)) {
            return false;
        }
        Context context = AppContextProvider.getContext();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        setDeepLinkActive(true);
        return true;
    }

    /** Whether the url is a reading link: a qk link into the novel area. */
    public static boolean isDalmeRiaLink(String url) {
        if (!isQkUrl(url)) {
            return false;
        }
        try {
            return "novel".equals(Uri.parse(url).getQueryParameter("qk_biz"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The channel type of a link: 1 when a channel (qk_tech) sent it, else 0. */
    public static int getChannelType(AdRequestParams request) {
        return request != null && !TextUtils.isEmpty(request.getChannel()) ? 1 : 0;
    }

    /** Whether the link came from the hot (trending) channel. */
    public static boolean isHotChannel(AdRequestParams request) {
        return request != null && request.getChannel() != null && request.getChannel().startsWith("hot");
    }
}
