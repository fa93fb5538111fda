/*
 * Contract between the search web window and its presenter. It covers attaching a view with search
 * parameters, original query and trace id, and web view callbacks for page start, finish, errors,
 * favicons and history. It also takes query and input changes, loading, back and full-screen
 * flags, and lookups of headers, custom params, page type and queries. Through WindowCallbacks it
 * also receives window events. Only the last three methods have default bodies, and they do
 * nothing, so implementers override just the ones they need.
 */
package com.alrivik.feature.searchweb.window;

import android.graphics.Bitmap;

import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.Map;

import mvp.Presenter;
import search.params.SearchWindowParams;
import app.camera.contract.PageInfo;

public interface SearchWebPresenter extends Presenter, WindowCallbacks {
    void attachView(Contract$View view, SearchWindowParams searchWindowParams, String originalQuery, String traceId);

    boolean shouldOverrideWebUrl(WebView view, String url);

    /**
     * SearchWebWindow.notifyPresenterState calls this only while the page's input box holds focus.
     */
    void onInputChanged(String content);

    void onPageLoadStateChanged(boolean loading, String url, PageInfo ut);

    void onResumeSearch();

    void onHistoryItemAdded(WebHistoryItem item);

    void onWebPageStarted(WebView webview, String url, boolean contentAttachedInSearchTab);

    void onPageFinished(String url);

    void onFaviconReceived(String url, Bitmap icon);

    Map<String, String> getRequestHeaders();

    void onPageCommitVisible();

    void onRefresh();

    /**
     * SearchWebWindow reads this when progress restarts at 0, to decide whether to expand the
     * address bar.
     */
    boolean isSearchBarExpanded();

    void onSearchCleared();

    void onSearchCancelled();

    void onPageStart();

    void onErrorReceived(String url, int errorCode, String description);

    void onWindowSwitched(AbsWindow windowlast, int loadFromWhere);

    /**
     * SearchWebWindow.destroy calls this after releasing its content container and marking itself
     * destroyed.
     */
    void onDestroyPresenter();

    boolean isSearchResultShown();

    Map<String, String> getCustomParams();

    /**
     * SearchWebWindow compares this with 5 when choosing the address bar style, and on one path
     * uses the value itself as the style.
     */
    int getPageType();

    void onUrlChanged(String url);

    String getTraceId();

    void setExtraHeaders(Map<String, String> headers);

    void onPageFinishedForView(WebView view, String url);

    /**
     * SearchWebWindow.openUrl calls this only for a url that URLUtil.isValidUrl accepts.
     */
    void onLoadStarted();

    /**
     * SearchWebWindow routes its address bar's back button here.
     */
    void onBackAction();

    WindowManager2 getWindowManager();

    void setLoading(boolean isLoading);

    void onSearchSubmitted(String url, boolean building);

    void onQueryTextChanged(String query);

    void onWebViewEvent(WebView view, int what, Object obj);

    void setIsForceEnableLoading(boolean isForceEnableLoading);

    void setFullScreenMode(boolean fullScreenMode);

    /**
     * SearchWebWindow sets this to true each time loading progress restarts at 0.
     */
    void setBackEnabled(boolean backEnabled);

    String getSearchQuery();

    String getOriginalQuery();

    boolean canGoBackPage();

    /** A resource of the page started loading; a presenter that tracks them overrides this. */
    default void onLoadResource(WebView view, String url, boolean isRewriteUrl) {
    }

    /** The page asked for its pop layer to be shown. */
    default void onShowPopLayer() {
    }

    /** The page loads url into the web view under its pop layer. */
    default void onLoadBackgroundUrl(String url) {
    }

}
