/*
 * Stand-in for the web engine SDK's WebSettings (com.uc.webview.export), which no public registry
 * serves. It mirrors android.webkit.WebSettings and writes through to the settings of the
 * android.webkit.WebView that hosts the page.
 */
package com.uc.webview.export;

public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int LOAD_CACHE_ONLY = android.webkit.WebSettings.LOAD_CACHE_ONLY;
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
    public static final int MIXED_CONTENT_NEVER_ALLOW = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW;
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;

    private final android.webkit.WebSettings mHost;
    private boolean mSavePassword;

    public WebSettings(android.webkit.WebSettings host) {
        mHost = host;
    }

    public void setJavaScriptEnabled(boolean flag) {
        mHost.setJavaScriptEnabled(flag);
    }

    public boolean getJavaScriptEnabled() {
        return mHost.getJavaScriptEnabled();
    }

    public void setDomStorageEnabled(boolean flag) {
        mHost.setDomStorageEnabled(flag);
    }

    public boolean getDomStorageEnabled() {
        return mHost.getDomStorageEnabled();
    }

    public void setDatabaseEnabled(boolean flag) {
        mHost.setDatabaseEnabled(flag);
    }

    public boolean getDatabaseEnabled() {
        return mHost.getDatabaseEnabled();
    }

    public void setUseWideViewPort(boolean use) {
        mHost.setUseWideViewPort(use);
    }

    public boolean getUseWideViewPort() {
        return mHost.getUseWideViewPort();
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mHost.setLoadWithOverviewMode(overview);
    }

    public boolean getLoadWithOverviewMode() {
        return mHost.getLoadWithOverviewMode();
    }

    public void setSupportZoom(boolean support) {
        mHost.setSupportZoom(support);
    }

    public boolean supportZoom() {
        return mHost.supportZoom();
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mHost.setBuiltInZoomControls(enabled);
    }

    public boolean getBuiltInZoomControls() {
        return mHost.getBuiltInZoomControls();
    }

    public void setDisplayZoomControls(boolean enabled) {
        mHost.setDisplayZoomControls(enabled);
    }

    public boolean getDisplayZoomControls() {
        return mHost.getDisplayZoomControls();
    }

    public void setAllowFileAccess(boolean allow) {
        mHost.setAllowFileAccess(allow);
    }

    public boolean getAllowFileAccess() {
        return mHost.getAllowFileAccess();
    }

    public void setAllowContentAccess(boolean allow) {
        mHost.setAllowContentAccess(allow);
    }

    public boolean getAllowContentAccess() {
        return mHost.getAllowContentAccess();
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        mHost.setMediaPlaybackRequiresUserGesture(require);
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        return mHost.getMediaPlaybackRequiresUserGesture();
    }

    public void setUserAgentString(String ua) {
        mHost.setUserAgentString(ua);
    }

    public String getUserAgentString() {
        return mHost.getUserAgentString();
    }

    public void setSupportMultipleWindows(boolean support) {
        mHost.setSupportMultipleWindows(support);
    }

    public boolean supportMultipleWindows() {
        return mHost.supportMultipleWindows();
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mHost.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return mHost.getJavaScriptCanOpenWindowsAutomatically();
    }

    /** The host engine keeps no passwords itself; the flag is kept for callers that read it back. */
    public void setSavePassword(boolean save) {
        mSavePassword = save;
    }

    public boolean getSavePassword() {
        return mSavePassword;
    }

    public void setCacheMode(int mode) {
        mHost.setCacheMode(mode);
    }

    public int getCacheMode() {
        return mHost.getCacheMode();
    }

    public void setTextZoom(int textZoom) {
        mHost.setTextZoom(textZoom);
    }

    public int getTextZoom() {
        return mHost.getTextZoom();
    }

    public void setMixedContentMode(int mode) {
        mHost.setMixedContentMode(mode);
    }

    public int getMixedContentMode() {
        return mHost.getMixedContentMode();
    }

    public void setDefaultTextEncodingName(String encoding) {
        mHost.setDefaultTextEncodingName(encoding);
    }

    public String getDefaultTextEncodingName() {
        return mHost.getDefaultTextEncodingName();
    }

    public void setBlockNetworkImage(boolean flag) {
        mHost.setBlockNetworkImage(flag);
    }

    public boolean getBlockNetworkImage() {
        return mHost.getBlockNetworkImage();
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        mHost.setLoadsImagesAutomatically(flag);
    }

    public boolean getLoadsImagesAutomatically() {
        return mHost.getLoadsImagesAutomatically();
    }

    public void setGeolocationEnabled(boolean flag) {
        mHost.setGeolocationEnabled(flag);
    }
}
