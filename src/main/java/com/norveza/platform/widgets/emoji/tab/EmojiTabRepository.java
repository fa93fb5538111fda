/*
 * Loads the emoji tab list for a book and keeps per-user state in the "file_emoji_tab"
 * preferences: the per-book tab cache, a merged list of every tab seen, red-dot flags and the
 * selected tab id. refreshEmojiTabs first posts the cached tabs. It then runs a blocking network
 * workflow, stores the result, flags red dots for new or updated tabs, and merges the tabs into
 * the all-tabs list. It posts the network tabs only when there was no cache or the group ids
 * differ. Every list passed to the callback starts with the fixed -1 and 999999 tabs added by
 * addFixedTabs.
 */
package com.norveza.platform.widgets.emoji.tab;

import android.text.TextUtils;

import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.operation.core.Request;

import app.service.api.TrackerService;

import operation2.OperationRegistry;

import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情Tab仓库
 */
public class EmojiTabRepository {
    /**
     * 刷新表情包tabs
     */
    public static void refreshEmojiTabs(String bookId, TabsCallback callback, TrackerService taskRunner) {
        // 先从缓存获取并立即回调
        String tabsCache = SharedPrefsUtil.getString3("file_emoji_tab", "book_emoji_tabs_" + getCurrentUserId() + "_" + bookId, "");
        // The stored string is parsed back with TrackerService.getObject; an empty entry leaves
        // this null.
        EmojiTabInfo cachedTabInfo = null;
        if (!TextUtils.isEmpty(tabsCache)) {
            cachedTabInfo = ServiceLocator.get(TrackerService.class).getObject(tabsCache, EmojiTabInfo.class);
        }

        // This must be computed before addFixedTabs, which inserts the fixed tabs into this same
        // object's list.
        boolean hadCache = EmojiTabInfo.checkValid(cachedTabInfo);

        EmojiTabInfo cachedWithFixed = addFixedTabs(cachedTabInfo);
        if (callback != null) {
            // The callback is posted rather than called here. The first result always has
            // hasRedDot false, and with no cache it holds only the two fixed tabs.
            taskRunner.post(() -> callback.onTabsResult(cachedWithFixed, false));
        }

        // 再执行网络请求

        AccountManagerApi accountApi = ServiceLocator.get(AccountManagerApi.class);
        String userId = accountApi.getUserId();

        // The workflow key joins user id and book id, so each account and book has its own entry.
        GroupInfoRequest action = new GroupInfoRequest("QKMemeGroupInfo", userId + "_" + bookId);
        Request request = new Request<>(action, true);
        request.putParam("postId", bookId);
        // load returns the result directly, so this method blocks until the workflow finishes.
        EmojiTabInfo tabInfo = (EmojiTabInfo) OperationRegistry.INSTANCE.createWorkFlow(request).load();

        if (EmojiTabInfo.checkValid(tabInfo)) {
            // The first value the registry's serializer reads for this action is stored under the
            // per-book key. The next call parses that string as EmojiTabInfo.
            String requestUrl = (String) OperationRegistry.INSTANCE.getSerializer().read(action).getFirst();
            SharedPrefsUtil.putString("file_emoji_tab", "book_emoji_tabs_" + getCurrentUserId() + "_" + bookId, requestUrl);
        }

        // 检查是否有红点（根据更新时间）
        boolean hasRedDot = false;
        // 有网络数据时，检查是否有更新
        if (tabInfo != null && tabInfo.getMemeGroupList() != null && !tabInfo.getMemeGroupList().isEmpty()) {
            // 只有当网络数据比缓存数据更新时，才显示红点

            long cachedUpdateTime = cachedTabInfo != null ? cachedTabInfo.getUpdateTime() : 0;
            long serverUpdateTime = tabInfo.getUpdateTime();
            // When there is no cache, the cached time counts as 0, so any positive server time
            // sets the dot; for example, cached 100 and server 150 give true.
            hasRedDot = serverUpdateTime > cachedUpdateTime;

            List<EmojiTabInfo.EmojiTab> newTabs = tabInfo.getMemeGroupList();
            // The per-tab check compares against the merged all-tabs list, not the per-book cache.
            List<EmojiTabInfo.EmojiTab> cachedTabs = getCachedTabs();
            if (cachedTabs == null) {
                cachedTabs = new ArrayList<>();
            }
            for (EmojiTabInfo.EmojiTab newTab : newTabs) {
                if (newTab == null) {
                    continue;
                }

                long tabId = newTab.getGroupId();

                boolean foundCached = false;
                for (EmojiTabInfo.EmojiTab cachedTab : cachedTabs) {
                    if (cachedTab == null) {
                        continue;
                    }

                    if (cachedTab.getGroupId() == tabId) {
                        if (newTab.getUpdateTime() > cachedTab.getUpdateTime()) {
                            // setTabRedDot also sets the stat flag when the value is true.
                            setTabRedDot(tabId, true);
                        }
                        foundCached = true;
                        break;
                    }
                }

                if (!foundCached) {
                    // A group id missing from the all-tabs list is treated as new and flagged.
                    setTabRedDot(tabId, true);
                }
            }
        }

        List<EmojiTabInfo.EmojiTab> emojiTabs = tabInfo == null ? null : tabInfo.getMemeGroupList();
        if (emojiTabs != null && !emojiTabs.isEmpty()) {
            List<EmojiTabInfo.EmojiTab> cachedAllTabs = getCachedTabs();
            // The first time, the network list becomes the whole all-tabs list.
            if (cachedAllTabs == null || cachedAllTabs.isEmpty()) {
                EmojiTabInfo allTabInfo = new EmojiTabInfo();
                allTabInfo.setMemeGroupList(emojiTabs);
                TrackerService object = ServiceLocator.get(TrackerService.class);
                String emojiAllTabs = object.formatKey(allTabInfo);
                SharedPrefsUtil.putString("file_emoji_tab", getAllTabsCacheKey(), emojiAllTabs);
            } else {
                List<EmojiTabInfo.EmojiTab> newTabs = new ArrayList<>();

                for (EmojiTabInfo.EmojiTab tabInfo2 : emojiTabs) {
                    if (tabInfo2 == null) {
                        continue;
                    }
                    boolean found = false;
                    for (EmojiTabInfo.EmojiTab cachedTab : cachedAllTabs) {
                        if (cachedTab == null) {
                            continue;
                        }
                        if (tabInfo2.getGroupId() == cachedTab.getGroupId()) {
                            // This merge runs after the red-dot loop, so that loop compared
                            // against the old times. For example, group 7 stored at 100 and served
                            // at 200 gets a dot, then stores 200, so an unchanged server time
                            // gives no dot next time.
                            cachedTab.setUpdateTime(tabInfo2.getUpdateTime());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        newTabs.add(tabInfo2);
                    }
                }
                // New groups go to the end, so the order of tabs already stored is kept.
                cachedAllTabs.addAll(newTabs);

                EmojiTabInfo allTabInfo = new EmojiTabInfo();
                allTabInfo.setMemeGroupList(cachedAllTabs);
                TrackerService object = ServiceLocator.get(TrackerService.class);
                String emojiAllTabs = object.formatKey(allTabInfo);
                SharedPrefsUtil.putString("file_emoji_tab", getAllTabsCacheKey(), emojiAllTabs);
            }
        }

        if (callback != null) {
            // When the network result is null, addFixedTabs gives a list with only the two fixed
            // tabs.
            EmojiTabInfo newTabInfo = addFixedTabs(tabInfo);
            final boolean redDot = hasRedDot;

            if (!hadCache) {
                taskRunner.post(() -> callback.onTabsResult(newTabInfo, redDot));
            } else {
                List<EmojiTabInfo.EmojiTab> cachedList = cachedWithFixed.getMemeGroupList();
                List<EmojiTabInfo.EmojiTab> newList = newTabInfo.getMemeGroupList();
                int cachedSize = (cachedList == null) ? 0 : cachedList.size();
                int newSize = (newList == null) ? 0 : newList.size();

                // Tabs are compared only by count and by group id at each position, skipping null
                // entries; update times are not compared. For example, [-1, 999999, 3, 5] against
                // [-1, 999999, 3, 6] differ at index 3, so the new list is posted.
                boolean same = (cachedSize == newSize);
                if (same) {
                    for (int i = 0; i < cachedSize; i++) {
                        EmojiTabInfo.EmojiTab cachedItem = cachedList.get(i);
                        EmojiTabInfo.EmojiTab newItem = newList.get(i);
                        if (cachedItem == null || newItem == null) {
                            continue;
                        }
                        long idA = cachedItem.getGroupId();
                        long idB = newItem.getGroupId();
                        if (idA != idB) {
                            same = false;
                            break;
                        }
                    }
                }

                if (!same) {
                    taskRunner.post(() -> callback.onTabsResult(newTabInfo, redDot));
                }
            }
        }
    }

    /**
     * Changes the given object and its list in place. Inserting 999999 and then -1 at index 0
     * leaves the order -1, 999999, followed by the fetched tabs. A null or empty list is replaced
     * by a new list first.
     */
    private static EmojiTabInfo addFixedTabs(EmojiTabInfo tabInfo) {
        if (tabInfo == null) {
            tabInfo = new EmojiTabInfo();
        }
        List<EmojiTabInfo.EmojiTab> memeGroupList = tabInfo.getMemeGroupList();
        if (memeGroupList == null || memeGroupList.isEmpty()) {
            memeGroupList = new ArrayList<>();
            tabInfo.setMemeGroupList(memeGroupList);
        }

        EmojiTabInfo.EmojiTab specialTab = new EmojiTabInfo.EmojiTab();
        specialTab.setGroupId(999999L);
        memeGroupList.add(0, specialTab);

        EmojiTabInfo.EmojiTab emojiTab = new EmojiTabInfo.EmojiTab();
        emojiTab.setGroupId(-1L);
        memeGroupList.add(0, emojiTab);
        return tabInfo;
    }

    /**
     * The merged all-tabs list is kept per user, not per book.
     */
    private static String getAllTabsCacheKey() {
        String userId = getCurrentUserId();
        return "all_emoji_tab_" + userId;
    }

    /**
     * Returns null when nothing is stored or the stored string does not convert.
     */
    private static List<EmojiTabInfo.EmojiTab> getCachedTabs() {
        String tabsCache = SharedPrefsUtil.getString3("file_emoji_tab", getAllTabsCacheKey(), "");
        if (!TextUtils.isEmpty(tabsCache)) {
            TrackerService object = ServiceLocator.get(TrackerService.class);
            EmojiTabInfo cachedTabInfo = object.getObject(tabsCache, EmojiTabInfo.class);
            if (cachedTabInfo != null) {
                return cachedTabInfo.getMemeGroupList();
            }
        }
        return null;
    }

    /**
     * Returns -1 when no tab has been saved, which matches the group id of the text-emoji tab.
     */
    public static long getSelectedTabId() {
        return SharedPrefsUtil.getLong2("file_emoji_tab",
                "emoji_tab_selected_" + getCurrentUserId(), -1L);
    }

    private static String getCurrentUserId() {
        AccountManagerApi accountApi = ServiceLocator.get(AccountManagerApi.class);
        return accountApi.getUserId();
    }

    /**
     * 检查指定tab是否有红点
     */
    public static boolean isStatTabRedDot(long tabId) {
        // The stat flag is stored apart from the display flag, under its own key prefix.
        return SharedPrefsUtil.getBoolean2("file_emoji_tab",
                "emoji_stat_tab_red_" + getCurrentUserId() + "_" + tabId, false);
    }

    /**
     * 检查指定tab是否有红点
     */
    public static boolean isTabRedDot(long tabId) {
        return SharedPrefsUtil.getBoolean2("file_emoji_tab",
                "emoji_tab_red_" + getCurrentUserId() + "_" + tabId, false);
    }


    /**
     * 设置指定tab的红点状态
     */
    public static void setStatTabRedDot(long tabId, boolean hasDot) {
        SharedPrefsUtil.putBoolean("file_emoji_tab",
                "emoji_stat_tab_red_" + getCurrentUserId() + "_" + tabId, hasDot);
    }


    /**
     * 设置指定tab的红点状态
     */
    public static void setTabRedDot(long tabId, boolean hasDot) {
        // Setting true also sets the stat flag, but setting false leaves the stat flag as it is.
        SharedPrefsUtil.putBoolean("file_emoji_tab",
                "emoji_tab_red_" + getCurrentUserId() + "_" + tabId, hasDot);
        if (hasDot) {
            setStatTabRedDot(tabId, true);
        }
    }

    /**
     * 设置默认选中的tab ID
     */
    public static void setSelectedTabId(long tabId) {
        SharedPrefsUtil.putLong("file_emoji_tab",
                "emoji_tab_selected_" + getCurrentUserId(), tabId);
    }


    /**
     * 表情包列表回调
     */
    public interface TabsCallback {

        /**
         * Gets the tabs (with the two fixed tabs), posted through the task runner: first the
         * cached ones (hasRedDot false), then the network ones when they differ.
         */
        void onTabsResult(EmojiTabInfo tabInfo, boolean hasRedDot);
    }
}
