/*
 * Extends the platform CookieManager and forwards each cookie call to the export CookieManager
 * singleton, deferring writes, clears and flushes until a web core load attempt has finished.
 * setCookie stores its value in mCookiesCache first, so getCookie can answer before the deferred
 * write runs. flush, removeAllCookies and removeSessionCookies empty that cache before they defer.
 * The accept flag is also kept locally and combined with the core's answer.
 */
package com.uc.asm.bcmod;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alrivik.webcore.MarkdownConfig;
import com.alrivik.webcore.WebCoreManager;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

@Keep
public class U4CookieManager extends CookieManager {
    private static final String TAG = "U4CookieManager";
    /**
     * The deferred runnable reads this field when it runs, not when it is queued, so two quick
     * setAcceptCookie calls both send the later value.
     */
    private boolean mIsAcceptCookie = false;
    /**
     * Keyed by the exact url string. A ConcurrentHashMap takes no nulls, so a null url or value
     * throws NullPointerException in setCookie before anything is deferred.
     */
    private final Map<String, String> mCookiesCache = new ConcurrentHashMap<>();

    /**
     * The runnable runs from the exception callback as well as from the success callback, so
     * queued cookie work goes ahead even when the core fails to load.
     */
    private void runAfterU4CoreInit(final Runnable runnable) {
        WebCoreManager.getInstance().loadCoreWithOptions(new MarkdownConfig() {
            @Override
            public void onWebCoreLoadException() {
                U4CookieManager.this.safeCall(runnable);
            }

            @Override
            public void onWebCoreLoadSuccess() {
                U4CookieManager.this.safeCall(runnable);
            }
        }, false, false);
    }

    /**
     * A null runnable does nothing. Any Throwable, Errors included, is logged and swallowed so it
     * cannot escape the load callback.
     */
    private void safeCall(@Nullable Runnable runnable) {
        try {
            if (runnable != null) {
                runnable.run();
            }
        } catch (Throwable t) {
            Log.e(TAG, "safeCall: ", t);
        }
    }

    protected boolean allowFileSchemeCookiesImpl() {
        throw new AbstractMethodError();
    }

    @Override
    public boolean acceptCookie() {
        // True while either side accepts, so after setAcceptCookie(false) this still reports true
        // until the deferred call has switched the core off.
        return mIsAcceptCookie || com.uc.webview.export.CookieManager.getInstance().acceptCookie();
    }

    @Override
    public boolean acceptThirdPartyCookies(WebView webView) {
        return false;
    }

    @Override
    public void flush() {
        mCookiesCache.clear();
        runAfterU4CoreInit(() -> {
            com.uc.webview.export.CookieManager.getInstance().flush();
        });
    }

    @Override
    public String getCookie(String url) {
        if (mCookiesCache.containsKey(url)) {
            return mCookiesCache.get(url);
        }
        return com.uc.webview.export.CookieManager.getInstance().getCookie(url);
    }

    @Override
    public boolean hasCookies() {
        return com.uc.webview.export.CookieManager.getInstance().hasCookies();
    }

    /** The framework's private-browsing forms: there is one cookie store, so they answer as above. */
    public String getCookie(String url, boolean privateBrowsing) {
        return getCookie(url);
    }

    public boolean hasCookies(boolean privateBrowsing) {
        return hasCookies();
    }

    @Override
    public void removeAllCookie() {
    }

    @Override
    public void removeAllCookies(@Nullable final ValueCallback<Boolean> callback) {
        mCookiesCache.clear();
        runAfterU4CoreInit(() -> {
            com.uc.webview.export.CookieManager.getInstance().removeAllCookies(callback);
        });
    }

    @Override
    public void removeExpiredCookie() {
    }

    @Override
    public void removeSessionCookie() {
    }

    @Override
    public void removeSessionCookies(@Nullable final ValueCallback<Boolean> callback) {
        mCookiesCache.clear();
        runAfterU4CoreInit(() -> {
            com.uc.webview.export.CookieManager.getInstance().removeSessionCookies(callback);
        });
    }

    protected void setAcceptFileSchemeCookiesImpl(boolean b) {
        throw new AbstractMethodError();
    }

    @Override
    public void setAcceptCookie(boolean b) {
        mIsAcceptCookie = b;
        runAfterU4CoreInit(() -> {
            com.uc.webview.export.CookieManager.getInstance().setAcceptCookie(mIsAcceptCookie);
        });
    }

    @Override
    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
    }

    @Override
    public void setCookie(final String url, final String value) {
        mCookiesCache.put(url, value);
        runAfterU4CoreInit(() -> {
            com.uc.webview.export.CookieManager.getInstance().setCookie(url, value);
        });
    }

    @Override
    public void setCookie(final String url, final String value, @Nullable final ValueCallback<Boolean> callback) {
        mCookiesCache.put(url, value);
        runAfterU4CoreInit(() -> {
            com.uc.webview.export.CookieManager.getInstance().setCookie(url, value, callback);
        });
    }

}
