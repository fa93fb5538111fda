package com.alrivik.brivanix;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.business.channel.QuarkLinkHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Catches the links a web page loads that open the camera (the app's own qk links whose qk_biz is
 * one of the camera businesses) and hands them to the app as links of its own, instead of letting
 * the page load them.
 */
public final class WebCameraUrlInterceptor {

    private static final Set<String> CAMERA_BIZ = new HashSet<>(Arrays.asList(
            "brivanix", "web_camera", "native_camera", "camera", "camera_album"));

    private static final WebCameraUrlInterceptor sInstance = new WebCameraUrlInterceptor();

    private WebCameraUrlInterceptor() {
    }

    public static WebCameraUrlInterceptor getInstance() {
        return sInstance;
    }

    /** Whether {@code url} is a camera link; such a link is opened by the app and true returned. */
    public boolean shouldIntercept(String url) {
        if (!isCameraLink(url)) {
            return false;
        }
        return QuarkLinkHelper.handleLinkString(url);
    }

    static boolean isCameraLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        if (!lower.contains("qk_biz") || !lower.contains("qk_module")) {
            return false;
        }
        try {
            String biz = Uri.parse(url).getQueryParameter("qk_biz");
            return biz != null && CAMERA_BIZ.contains(biz);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
