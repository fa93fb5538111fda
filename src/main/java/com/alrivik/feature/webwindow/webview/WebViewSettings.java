package com.alrivik.feature.webwindow.webview;

/**
 * Per-page options of a web view. The public fields are what a page opened from script asks for
 * (no sniffing, no reader mode, a new web view per url ...). The switches are set on a
 * {@link WebViewWrapper}, which applies zoom, scrollbars, cache and the long-press menu to its
 * engine view at once and reads the rest when it needs them.
 */
public class WebViewSettings {

    public boolean forbidSniffer;
    public boolean sniffManual;
    public boolean forbidReadability;
    public boolean enableWebviewDestroy;
    public boolean loadUrlInNewWebview;
    public boolean closeWindowByBackKey;
    public boolean enableUseDynamicUrl;
    public boolean forbidRecovery;

    private boolean enabled = true;
    private boolean featureEnabled = true;
    private boolean optionEnabled = true;
    private boolean scrollbarEnabled = true;
    private boolean supportZoom = true;
    private boolean backgroundEnabled = true;
    private boolean cacheEnabled = true;
    private boolean canOpenExternalApp = true;
    private boolean longPressMenuEnabled = true;

    private Runnable changeListener;

    void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    private void changed() {
        if (changeListener != null) {
            changeListener.run();
        }
    }

    /** Whether the wrapper's own page features (plugins, injected scripts) run at all. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        changed();
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public void setFeatureEnabled(boolean featureEnabled) {
        this.featureEnabled = featureEnabled;
        changed();
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
        changed();
    }

    public boolean isScrollbarEnabled() {
        return scrollbarEnabled;
    }

    public void setScrollbarEnabled(boolean scrollbarEnabled) {
        this.scrollbarEnabled = scrollbarEnabled;
        changed();
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
        changed();
    }

    public boolean isBackgroundEnabled() {
        return backgroundEnabled;
    }

    public void setBackgroundEnabled(boolean backgroundEnabled) {
        this.backgroundEnabled = backgroundEnabled;
        changed();
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        changed();
    }

    public boolean isCanOpenExternalApp() {
        return canOpenExternalApp;
    }

    public void setCanOpenExternalApp(boolean canOpenExternalApp) {
        this.canOpenExternalApp = canOpenExternalApp;
        changed();
    }

    public boolean isLongPressMenuEnabled() {
        return longPressMenuEnabled;
    }

    public void setLongPressMenuEnabled(boolean longPressMenuEnabled) {
        this.longPressMenuEnabled = longPressMenuEnabled;
        changed();
    }
}
