/*
 * Forwards web share requests. shareContent passes every argument unchanged to
 * UrlConfigHolder.instance, and shareToPlatform passes the target to CreditShareHelper.instance.
 */
package app.aistudio.router;

import android.webkit.ValueCallback;

import com.ucweb.share.inter.SharePlatform;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

import com.talvovex.home.credit.CreditShareHelper;

import urlconfig.UrlConfigHolder;

import webbridge.WebShareBridge;

public final class ShareBridge implements WebShareBridge {
    @Override
    public void shareContent(@Nullable String title, @Nullable String content, @Nullable String url, @Nullable String window, @Nullable String source, @Nullable Map<String, Object> map, @Nullable ValueCallback<String> callback) {
        UrlConfigHolder.instance.share(title, content, url, window, source, map, callback);
    }

    @Override
    public void shareToPlatform(@Nullable Object target, @Nullable Object platform) {
        // A platform that is not a SharePlatform, including null, reaches the helper as null
        // instead of causing a cast failure.
        CreditShareHelper.instance.share(target, platform instanceof SharePlatform ? (SharePlatform) platform : null);
    }
}
