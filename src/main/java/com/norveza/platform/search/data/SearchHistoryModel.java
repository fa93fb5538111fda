/*
 * Loads the search history once from shared preferences under file "search_template" and key
 * "history", decoding the string through LegacyCallbackService, and falls back to an empty
 * SearchHistory when nothing is stored or decoding fails. Each add, remove or clear that reports a
 * change re-encodes the whole history and writes it back.
 */
package com.norveza.platform.search.data;

import android.text.TextUtils;

import com.norveza.platform.framework.util.SharedPrefsUtil;

import app.service.api.LegacyCallbackService;

import locator.ServiceLocator;

/**
 * 搜索历史数据管理模块
 */
public class SearchHistoryModel {

    private static final String SP_KEY = "history";

    private SearchHistory searchHistory;

    public SearchHistoryModel() {
        // 从缓存中初始化
        String historyStr = SharedPrefsUtil
                .getString("search_template", SP_KEY, "");

        if (!TextUtils.isEmpty(historyStr)) {
            try {
                // Decoding errors are swallowed; searchHistory then stays null and is replaced by
                // an empty instance below.
                searchHistory = ServiceLocator.getService(LegacyCallbackService.class)
                        .getObject(historyStr, SearchHistory.class);
            } catch (Exception ignored) {
            }
        }
        if (searchHistory == null) {
            searchHistory = new SearchHistory();
        }
    }

    private void updateCache() {
        try {
            // Write errors are swallowed, so the in-memory history can differ from the stored copy
            // until the next successful write.
            String json = ServiceLocator.getService(LegacyCallbackService.class).formatKey(searchHistory);
            SharedPrefsUtil.putString("search_template", SP_KEY, json);
        } catch (Exception ignored) {
        }
    }

    /**
     * 新增搜索历史
     *
     * @param history 添加的历史
     */
    public void addHistory(SearchHistory.History history) {
        if (searchHistory.addHistory(history)) {
            updateCache();
        }
    }

    /**
     * 清除所有历史
     */
    public void clearHistory() {
        if (searchHistory.clear()) {
            updateCache();
        }
    }

    public SearchHistory getSearchHistory() {
        return searchHistory;
    }

    public void removeHistory(SearchHistory.History history) {
        if (searchHistory.removeHistory(history)) {
            updateCache();
        }
    }
}
