/*
 * Hosts a search screen: a title bar sits above three stacked panels for history, suggestions and
 * results. showSearchHome, a non-empty query and a search outside mode 1 each leave just one of
 * those panels visible. Typed text arrives from the title view as onQueryTextChanged. Submissions
 * from the title, suggestions or history items all reach doSearch, which saves history and then
 * either routes elsewhere in mode 1 or shows the result panel with query parameters, and finally
 * records a tracking event. Back presses step from suggestions or results to history before the
 * hosting window is finished.
 */
package com.norveza.platform.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.TemplateContainer;
import com.bririlin.browser.R;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.search.data.SearchHistory;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.recycler.SQRecyclerView;
import com.uc.application.novel.search.NovelSearchWindow;

import app.config3.ConfigReader;
import messaging.EventCenter;
import locator.ServiceLocator;
import search.callback.SearchResultListener;
import search.callback.SearchSuggestListener;
import app.service.api.EventService;
import stateview.StateView;
import b60.SkinAware;

import java.util.HashMap;
import java.util.Map;

public class SearchPage extends FrameLayout implements SearchTitleView.TitleListener, SkinAware,
        SearchResultListener, SearchSuggestListener, SearchTitleView.ModeCallback {

    private SearchTitleView titleView;

    private SearchHistoryView bookSearchView;
    private SearchPageView suggestSearchView;
    private SearchContentBase searchHomeView;
    /**
     * Search scope: 1 routes searches to another target and leaves the title text alone, and any
     * other value shows results in this page; seeded from SearchTypeStore and changed through
     * setMode.
     */
    private int searchMode;
    /**
     * True from a drag's first ACTION_MOVE on the history list until its ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean touching = false;
    // Set while the user drags the list; scrolling then hides the keyboard
    private boolean scrollPending = false;
    /**
     * The history panel's container, kept so pauseTemplates and the scroll and touch hooks can
     * reach it.
     */
    private TemplateContainer resultContainer;

    /**
     * When set, back finishes the window at once instead of first returning to the history panel.
     */
    private boolean clickBackExitSearch = false;

    @Override
    public void onSuggestShow() {
        titleView.hideKeyboard();
    }

    @Override
    public void onModeChanged(int newMode) {
        setMode(newMode);
    }

    public interface UiCallback {

    }

    /**
     * Only used by onBackClicked, which casts it to NovelSearchWindow to finish the window.
     */
    private UiCallback uiCallback;

    public void pauseTemplates() {
        if (resultContainer != null) {
            resultContainer.onHide();
        }

    }

    @Override
    public void onBackClicked() {
        // Either the setter flag or the remote config key makes back exit directly, skipping
        // handleBackExit.
        if (clickBackExitSearch
                || ConfigReader.getBoolean("clickBackExitSearch", false)) {
            if (uiCallback != null) {
                NovelSearchWindow callback = (NovelSearchWindow) uiCallback;
                callback.finishWindow(true);
            }
            return;
        }
        // Otherwise a back press from results or suggestions only returns to history and clears
        // the query; the window finishes only when history was already showing.
        boolean handled = handleBackExit();
        if (!handled) {
            if (uiCallback != null) {
                NovelSearchWindow callback = (NovelSearchWindow) uiCallback;
                callback.finishWindow(true);
            }
        }
    }

    @Override
    public void onQueryTextChanged(String text) {
        // Text from the title view's watcher is trimmed, so spaces-only input counts as empty and
        // returns to history.
        if (!TextUtils.isEmpty(text)) {
            titleView.showSearchIconDefault();
            bookSearchView.setVisible(false);
            suggestSearchView.setVisible(true);
            searchHomeView.setVisible(false);
            suggestSearchView.search(text);
        } else {
            showSearchHome();
        }
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
    }

    public boolean handleBackExit() {
        // Returns true when back was consumed; clearing the text afterwards normally fires the
        // title's watcher with empty text, which calls showSearchHome once more.
        if (searchHomeView.isShowing() || suggestSearchView.isShowing()) {
            showSearchHome();
            titleView.clearText();
            return true;
        }
        return false;
    }

    public ImageView getBackView() {
        return titleView.getBackView();
    }

    public SearchTitleView getSearchTitleView() {
        return titleView;
    }

    /**
     * Hides the keyboard and pauses the three containers; pauseAllViews is its counterpart and
     * resumes them.
     */
    public void resetAllViews() {
        titleView.hideKeyboard();
        bookSearchView.pauseContainer();
        suggestSearchView.pauseContainer();
        searchHomeView.pauseContainer();
    }

    /**
     * Calls resumeContainer on each panel; a panel whose container does not exist yet is skipped
     * by SearchContentBase.
     */
    public void pauseAllViews() {
        bookSearchView.resumeContainer();
        suggestSearchView.resumeContainer();
        searchHomeView.resumeContainer();
    }

    /**
     * Shows history and, once the scope switch exists, swaps the search icon for the switch
     * button.
     */
    public void showSearchHome() {
        titleView.showSwitchButton();
        bookSearchView.setVisible(true);
        suggestSearchView.setVisible(false);
        searchHomeView.setVisible(false);
    }

    @Override
    public void onSearchSubmit(String word, String searchScene, String referScene, String from) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // Unlike onSearchSubmitted, this path writes the word into the title (except in mode 1)
        // and passes the scene values through to the result query.
        SearchHistory.History history = new SearchHistory.History(word);
        if (searchMode != 1) {
            titleView.setSearchWord(history.getShowName());
        }
        doSearch(history, searchScene, referScene, from);
    }

    public void searchByText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Marks the keyboard as shown so a later attach of the title view does not open it and
            // focus the box; the search then runs as if a history item were chosen.
            titleView.markKeyboardShown();
            SearchHistory.History history = new SearchHistory.History(text);
            onHistoryItemLongClick(history);
        }
    }

    @Override
    public void onHistoryItemLongClick(SearchHistory.History history) {
        if (history != null) {
            if (searchMode != 1) {
                titleView.setSearchWord(history.getShowName());
            }
            // Empty scene and source values are sent on to the result panel.
            doSearch(history, "", "", "");
        }
    }

    private void doSearch(SearchHistory.History history, String searchScene, String referScene, String from) {
        // A null history or empty word is dropped before anything is saved, shown or tracked.
        if (history != null && !TextUtils.isEmpty(history.getShowName())) {
            // Only entries flagged for saving go into the history list.
            if (history.isSaveHistory()) {
                bookSearchView.addHistory(history);
            }
            // Mode 1 hands off to the router's big_search target, with a fixed suffix after the
            // query and a fixed from value, and leaves this page's panels as they are.
            if (searchMode == 1) {
                HashMap<String, String> params = new HashMap<>();
                params.put("query", history.getShowName() + " 小说");
                params.put("from", "kkframenew_novel_sccs");
                ServiceLocator.get(RouterApi.class).route("big_search", params);
            } else {
                titleView.showSearchIcon();
                bookSearchView.setVisible(false);
                suggestSearchView.setVisible(false);
                searchHomeView.setVisible(true);

                // These are the keys handed to the result panel's searchWithParams; a panel that
                // keeps the base SearchContentBase version throws UnsupportedOperationException
                // here.
                HashMap<String, String> params = new HashMap<>();
                params.put("query", history.getShowName());
                params.put("kind", searchScene);
                params.put("relatedBid", referScene);
                params.put("fromSug", from);
                searchHomeView.searchWithParams(params);
            }
            String searchWord = history.getShowName();
            // is_underprint is 1 when the searched word equals the title's custom hint, e.g. hint
            // "abc" and an empty box submitted, which submitSearch fills with "abc".
            boolean isSearchIconExpose = TextUtils.equals(titleView.getCustomHint(), history.getShowName());

            EventService eventService = ServiceLocator.get(EventService.class);
            if (eventService != null) {
                HashMap<String, String> map = new HashMap<>();
                String pageName = "page_search";
                String eventId = "page_search_query";
                map.put("query", searchWord);
                map.put("is_underprint", (isSearchIconExpose ? "1" : "0"));
                // search_scope is sent only while the scope switch is enabled: type 0 gives
                // bookstore, any other type whole.
                if (SearchTypeStore.isEnabled()) {
                    if (SearchTypeStore.getSearchType() == 0) {
                        map.put("search_scope", "bookstore");
                    } else {
                        map.put("search_scope", "whole");
                    }
                }
                eventService.trackClick(pageName, pageName, eventId, map);
            }
        }
    }

    public void setMode(int mode) {
        // Only this page's and the title's copies of the mode change here; SearchTypeStore is not
        // written.
        this.searchMode = mode;
        titleView.setModeText(mode);
    }

    @Override
    public void onSearchSubmitted(String word) {
        // The title view already shows this text, so it is not set again; the source value is "0".
        doSearch(new SearchHistory.History(word), "", "", "0");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // The stored type is read once at construction; later changes come through setMode.
        searchMode = SearchTypeStore.getSearchType();
        titleView = new SearchTitleView(getContext());
        titleView.setModeText(searchMode);
        titleView.setUiCallback(this);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 60f));
        addView(titleView, titleParams);

        bookSearchView = new SearchHistoryView(getContext());
        suggestSearchView = new SearchPageView(getContext());
        // Unregistered again in onDetachedFromWindow.
        EventCenter.register(suggestSearchView);
        // A panel passed to the two-argument constructor is kept; otherwise the default result
        // view is created.
        if (searchHomeView == null) {
            searchHomeView = new SearchResultView(getContext());
        }
        resultContainer = bookSearchView.getContainer();
        TemplateContainer suggestContainer = suggestSearchView.getContainer();
        View homeView = searchHomeView.getContentView();

        // Scrolling the history list hides the keyboard only for finger drags: scrollPending is
        // set by the touch listener below and cleared once scrolling settles with no finger down.
        resultContainer.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && !touching) {
                            scrollPending = false;
                        }

                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (scrollPending) {
                            onSuggestShow();
                        }
                    }
                });

        // The refreshable view is cast to SQRecyclerView to receive the touch listener.
        SQRecyclerView refreshableView =
                (SQRecyclerView) resultContainer.getRefreshView().getRefreshableView();
        refreshableView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    touching = true;
                    scrollPending = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touching = false;
                }
                // Returning false leaves the event to the list, so it still scrolls.
                return false;
            }
        });
        // All three panels fill the page under a 60 dp top margin that matches the title's height;
        // they overlap, so visibility alone decides which is seen.
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerParams.topMargin = DensityUtils.dip2px(getContext(), 60f);
        addView(resultContainer, containerParams);
        LayoutParams suggestParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        suggestParams.topMargin = DensityUtils.dip2px(getContext(), 60f);
        addView(suggestContainer, suggestParams);
        LayoutParams searchAuthorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        searchAuthorParams.topMargin = DensityUtils.dip2px(getContext(), 60f);
        addView(homeView, searchAuthorParams);
        // Starting state: history visible, suggestions and results hidden.
        showSearchHome();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        // Applies the current skin at once rather than waiting for the next skin change.
        applySkin();
        EventCenter.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinHelper.unregisterSkinListener(getContext(), this);
        super.onDetachedFromWindow();
        EventCenter.unregister(bookSearchView);
        EventCenter.unregister(suggestSearchView);
        // Detaching also calls reloadData on the result panel.
        searchHomeView.reloadData();
        EventCenter.unregister(this);
    }

    public SearchPage(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * The supplied panel is stored before initView, so initView uses it instead of creating the
     * default.
     */
    public SearchPage(@NonNull Context applicationContext, SearchContentBase searchContentBase) {
        super(applicationContext);
        this.searchHomeView = searchContentBase;
        initView();
    }

    public void setClickBackExitSearch(boolean clickBackExitSearch) {
        this.clickBackExitSearch = clickBackExitSearch;
    }

    public void setHintSearchWord(String word) {
        titleView.setHintSearchWord(word);
    }

    public void setStateView(StateView stateView) {
        searchHomeView.setStateView(stateView);
    }

    public void setUiCallback(UiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    public void setUtParams(Map<String, String> params) {
        // Each panel's repository gets the parameters; the containers already exist from initView.
        bookSearchView.appendParams2(params);
        suggestSearchView.appendParams2(params);
        searchHomeView.appendParams2(params);
    }

    @Override
    public void applySkin() {
        setBackgroundColor(getResources().getColor(R.color.CO9));
        bookSearchView.refreshSkin();
        suggestSearchView.refreshSkin();
        searchHomeView.refreshSkin();
    }
}
