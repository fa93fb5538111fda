/*
 * Builds per-user cache keys for emoji group pages, reads and writes cached page JSON in shared
 * preferences, and starts page loads. loadPage uses the tab given through setTab and posts a
 * PageLoadTask onto the TrackerService runner. That task does the fetch and calls PageCallback.
 * setTab must be called first, because loadPage does nothing while the tab is null.
 */
package com.norveza.platform.widgets.emoji.tab;

import androidx.annotation.NonNull;

import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import app.service.api.TrackerService;

import locator.ServiceLocator;

/**
 * 表情页面加载器
 */
public class EmojiPageLoader {

    private EmojiTabInfo.EmojiTab tab;

    /**
     * 构建缓存key
     */
    private static String buildCacheKey(long groupId) {
        // The key joins group id and user id so that each account has its own cache entry; for
        // example, group 5 and user "u1" give "emoji_group_5_u1".
        AccountManagerApi userApi = ServiceLocator.get(AccountManagerApi.class);
        String userId = userApi.getUserId();
        return "emoji_group_" + groupId + "_" + userId;
    }

    /**
     * 获取缓存的表情包数据
     */
    @NonNull
    public static EmojiPageInfo loadCachedPage(long groupId) {
        String cacheKey = buildCacheKey(groupId);
        // The empty default makes parsePageInfo return the error state, so a missing entry gives
        // an error page and never null.
        String json = SharedPrefsUtil.getString3("file_emoji_page", cacheKey, "");
        return EmojiPageParser.parsePageInfo(json);
    }

    /**
     * 缓存表情包数据
     */
    public static void saveCachedPage(long groupId, String json) {
        String cacheKey = buildCacheKey(groupId);
        SharedPrefsUtil.putString("file_emoji_page", cacheKey, json);
    }

    /**
     * 加载页面数据
     *
     * @param callback  回调
     * @param isRefresh 是否正在刷新
     */
    public void loadPage(PageCallback callback, boolean isRefresh) {
        // The field is read once, so the null check and every later use see the same tab even if
        // setTab runs in between.
        EmojiTabInfo.EmojiTab currentTab = tab;
        if (currentTab == null) {
            return;
        }

        long groupId = currentTab.getGroupId();
        // A refresh starts again at item 0. Otherwise loading goes on from the nextItemIndex that
        // PageLoadTask wrote into the tab after the last successful page.
        int itemIndex = isRefresh ? 0 : currentTab.getNextItemIndex();

        TrackerService taskRunner = ServiceLocator.get(TrackerService.class);
        taskRunner.postDelayed(new PageLoadTask(itemIndex, groupId, currentTab, callback, taskRunner));
    }

    /**
     * 设置tab
     */
    public void setTab(EmojiTabInfo.EmojiTab tab) {
        this.tab = tab;
    }

    /**
     * 页面加载回调
     */
    public interface PageCallback {
        void onPageLoaded(long groupId, EmojiPageInfo pageInfo);
    }
}
