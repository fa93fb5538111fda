package com.alrivik.feature.webwindow.addressbar;

import android.text.TextUtils;

/**
 * The presenter of the address bar of a search web window. It keeps the page and search state
 * (URL, search words, loading, security level) and shows it in the bar.
 */
public class AddressBarPresenter2 implements AddressBarPresenter {

    public static final int SECURITY_LEVEL_UNKNOWN = 0;
    public static final int SECURITY_LEVEL_SCANNING = 1;

    private final AddressBar view;
    private AddressBarListener listener;
    private int webViewId = -1;
    private int windowType;
    private boolean editMode;
    private boolean editing;
    private boolean loading;
    private int securityLevel = SECURITY_LEVEL_UNKNOWN;
    private String title;
    private String url;
    private String originUrl;
    private String originLoadUrl;
    private String searchText;
    private String searchUrl;
    private String searchKeyword;
    private boolean verticalSearch;
    private String modality;

    public AddressBarPresenter2(AddressBar view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public AddressBar getView() {
        return view;
    }

    @Override
    public void setListener(AddressBarListener listener) {
        this.listener = listener;
        view.setListener(listener);
    }

    public AddressBarListener getListener() {
        return listener;
    }

    /** Binds the bar to the WebView whose page it shows. */
    public void bindWebViewId(int webViewId) {
        this.webViewId = webViewId;
    }

    public int getWebViewId() {
        return webViewId;
    }

    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }

    public int getWindowType() {
        return windowType;
    }

    /** The search modality (e.g. text, image) the bar shows the results of. */
    public void setModality(String modality) {
        this.modality = modality;
    }

    public String getModality() {
        return modality;
    }

    // ---- edit state ----

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        view.setMode(editMode ? AddressBar.MODE_EDIT : AddressBar.MODE_NORMAL);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }

    /** Leaves editing without changing the text. */
    public void dismissInput() {
        editing = false;
        if (editMode) {
            setEditMode(false);
        }
    }

    // ---- loading ----

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading) {
            view.setProgress(0f);
        }
    }

    public void setLoadingState(boolean loading) {
        setLoading(loading);
    }

    public boolean isLoading() {
        return loading;
    }

    // ---- text ----

    /** Shows the search words in the bar. */
    public void setSearchText(String text) {
        this.searchText = text;
        view.setFeedAddressTxt(text);
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchUrl(String url, boolean verticalSearch, String keyword) {
        setSearchUrlWithDisplayText(url, verticalSearch, keyword, null);
    }

    /**
     * Shows a search result URL. The keyword is shown instead of the URL; the display text, when
     * given, is the URL the bar remembers as loaded.
     */
    public void setSearchUrlWithDisplayText(String url, boolean verticalSearch, String keyword, String displayText) {
        this.searchUrl = url;
        this.verticalSearch = verticalSearch;
        this.searchKeyword = keyword;
        this.originLoadUrl = !TextUtils.isEmpty(displayText) ? displayText : url;
        this.url = url;
        view.setUrl(url);
        if (!TextUtils.isEmpty(keyword)) {
            setSearchText(keyword);
        }
    }

    public boolean isVerticalSearch() {
        return verticalSearch;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    /** The URL the bar was loaded with, before redirects. */
    public String getOriginLoadUrl() {
        return originLoadUrl != null ? originLoadUrl : url;
    }

    /** A search page moved on: the original URL, the real URL and the real original URL. */
    public void updateSearchUrl(String originalUrl, String realUrl, String realOriginalUrl) {
        this.originUrl = !TextUtils.isEmpty(realOriginalUrl) ? realOriginalUrl : originalUrl;
        this.searchUrl = realUrl;
        updatePageUrl(realUrl);
    }

    /** Shows the page URL; the search words stay shown when there are any. */
    public void updatePageUrl(String url) {
        String old = this.url;
        this.url = url;
        view.onUrlChanged(old, url);
    }

    /** Updates the URL; with keepText the shown text stays, else the placeholder is shown. */
    public void updateUrl(String url, boolean keepText, String placeholder) {
        updatePageUrl(url);
        if (!keepText) {
            view.setFeedAddressTxt(placeholder);
        }
    }

    public void updatePageInfo(String title, String url, String originUrl) {
        this.title = title;
        this.originUrl = originUrl;
        updatePageUrl(url);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    // ---- security ----

    public void setSecurityLevel(int level) {
        this.securityLevel = level;
        if (level == SECURITY_LEVEL_SCANNING) {
            view.showScanningIcon();
        } else {
            view.resetSecurityIcon();
        }
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    /** Back to the state of a new bar. */
    public void resetState() {
        editMode = false;
        editing = false;
        loading = false;
        securityLevel = SECURITY_LEVEL_UNKNOWN;
        title = null;
        url = null;
        originUrl = null;
        originLoadUrl = null;
        searchText = null;
        searchUrl = null;
        searchKeyword = null;
        view.reset();
    }
}
