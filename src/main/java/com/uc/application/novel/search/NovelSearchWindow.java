/*
 * Hosts a search page with book and post tabs as a novel window. The constructor builds the tab
 * view and SearchPage, sets tracking parameters, empty-state text and the stored search mode.
 * setBundle then applies launch data: search-all mode, hint word, an initial search and the back
 * behaviour. Later setParams calls with action switch_result_tab switch tabs on the existing page.
 * handleBack either lets the page consume back or closes the window.
 */
package com.uc.application.novel.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import lifecycle.DataMap;

import app.search2.MixSearchResultView;
import app.search2.PostSearchResultView;

import com.norveza.platform.search.SearchContentBase;
import com.norveza.platform.search.SearchPage;
import com.norveza.platform.search.SearchTabView;
import com.norveza.platform.search.SearchTypeStore;
import com.norveza.platform.search.data.SearchMainRepository;
import com.norveza.platform.search.template.SearchTypefaceHolder;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.framework.NovelEmptyViewProvider;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.HashMap;

import novel.member.MemberViewUtils;

@SuppressLint({"ViewConstructor"})
public class NovelSearchWindow extends AbsNovelWindow implements SearchPage.UiCallback {
    private boolean clickBackExitSearch;
    private SearchContentBase searchConfig;
    private SearchPage searchPage;

    public NovelSearchWindow(Context context, WindowManager2 windowManager2, DataMap dataMap) {
        super(context, windowManager2, dataMap);
        SearchTypefaceHolder.setTypeface(MemberViewUtils.loadMemberTypeface());
        SearchMainRepository.setUseHorizontalModule(false);
        getParams().getString("entryFrom", null);
        String string2 = getParams().getString("tab", null);
        SearchTabView searchTabView = new SearchTabView(getContext());
        this.searchConfig = searchTabView;
        // Any tab value other than "post", including null, selects index 0, the book tab.
        int i = TextUtils.equals("post", string2) ? 1 : 0;
        searchTabView.setTabs(i,
                new SearchTabView.TabItem("book", "书籍", new MixSearchResultView(getContext())),
                new SearchTabView.TabItem("post", "帖子", new PostSearchResultView(getContext())));
        this.searchPage = new SearchPage(getContext(), this.searchConfig);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "kknovel");
        hashMap.put("spmB", "page_search");
        hashMap.put("spmC", "0");
        hashMap.put("KEY_SPMD", "0");
        this.searchPage.setUtParams(hashMap);
        this.searchPage.setStateView(new NovelEmptyViewProvider("暂无搜索结果"));
        this.searchPage.setUiCallback(this);
        // The mode switch stays visible unless showSwitchMode is explicitly false.
        this.searchPage.getSearchTitleView().setSwitchVisible(getParams().getBoolean("showSwitchMode", true));
        // A type of 2 read through getSearchTypeOr(2) is replaced by saving 1; any other type is
        // saved back as read, and setMode below reads it again.
        if (SearchTypeStore.getSearchTypeOr(2) == 2) {
            SearchTypeStore.saveSearchType(1);
        } else {
            SearchTypeStore.saveSearchType(SearchTypeStore.getSearchType());
        }
        this.searchPage.setMode(SearchTypeStore.getSearchType());
        addLayer(this.searchPage);
        this.mStatusBarParam.setBackgroundColor(ThemeManager.getInstance().getTheme().getColor("novel_bookshelf_bg"));
        // setBundle runs last, so its search_all mode overrides the stored mode just applied.
        setBundle(dataMap);
    }

    private void setBundle(DataMap dataMap) {
        // The hint and search_text values are applied only when non-empty; search_text starts a
        // search immediately.
        String string = dataMap.getString("hint", null);
        String string2 = dataMap.getString("search_text", null);
        boolean z = dataMap.getBoolean("search_all", false);
        // Kept both in this field and on the page, because handleBack reads the field.
        this.clickBackExitSearch = dataMap.getBoolean("click_back_exit_search", false);
        this.searchPage.setClickBackExitSearch(this.clickBackExitSearch);
        SearchPage searchPage = this.searchPage;
        if (searchPage != null && z) {
            searchPage.setMode(1);
        }
        if (this.searchPage != null && !TextUtils.isEmpty(string)) {
            this.searchPage.setHintSearchWord(string);
        }
        if (this.searchPage != null && !TextUtils.isEmpty(string2)) {
            this.searchPage.searchByText(string2);
        }
    }

    @Override
    protected void dispatchCreate() {
        super.dispatchCreate();
        SearchPage searchPage = this.searchPage;
        if (searchPage != null) {
            searchPage.pauseTemplates();
        }
    }

    @Override
    public int getWindowUniqueId() {
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        SearchPage searchPage = this.searchPage;
        if (searchPage != null) {
            searchPage.resetAllViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SearchPage searchPage = this.searchPage;
        if (searchPage != null) {
            searchPage.pauseAllViews();
        }
    }

    @Override
    protected void handleBack() {
        // Unless back should leave search directly, the search page may consume it first
        if (!this.clickBackExitSearch) {
            SearchPage searchPage = this.searchPage;
            if (searchPage != null && searchPage.handleBackExit()) {
                return;
            }
        }
        // Reached when back should exit search directly or the page did not consume it.
        finishWindow(true);
    }

    @Override
    public void setParams(DataMap dataMap) {
        super.setParams(dataMap);
        // Only the switch_result_tab action is acted on; the cast holds because searchConfig is
        // only ever assigned the SearchTabView built in the constructor.
        if (TextUtils.equals(dataMap.getString("action", null), "switch_result_tab")) {
            SearchContentBase searchContentBase = this.searchConfig;
            if (searchContentBase != null) {
                ((SearchTabView) searchContentBase).selectTab(dataMap.getString("tab", null));
            }
        }
    }
}
