/*
 * Runnable that loads one page of a tab's emoji and reports it through PageCallback by posting to
 * the TrackerService. For the first page of group 999999 it first delivers the cached page. It
 * always fetches 50 items from the network and, on success, updates the tab's hasMore and next
 * index. It delivers the remote page unless a cached page was already shown with the same size and
 * pic ids. It changes the EmojiTab it was given, so EmojiPageLoader's next loadPage reads the new
 * index.
 */
package com.norveza.platform.widgets.emoji.tab;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.service.api.TrackerService;

public final class PageLoadTask implements Runnable {
    public final int itemIndex;
    public final long groupId;
    public final EmojiTabInfo.EmojiTab tab;
    public final EmojiPageLoader.PageCallback callback;
    public final TrackerService taskRunner;

    public PageLoadTask(int itemIndex, long groupId, EmojiTabInfo.EmojiTab tab, EmojiPageLoader.PageCallback callback, TrackerService taskRunner) {
        this.itemIndex = itemIndex;
        this.groupId = groupId;
        this.tab = tab;
        this.callback = callback;
        this.taskRunner = taskRunner;
    }

    /**
     * 获取数据回调
     */
    @Override
    public final void run() {
        int itemIndex = this.itemIndex;
        long groupId = this.groupId;
        EmojiTabInfo.EmojiTab tab = this.tab;
        EmojiPageLoader.PageCallback callback = this.callback;
        TrackerService taskRunner = this.taskRunner;
        boolean hasCache = false;
        EmojiPageInfo cachedPageInfo = null;
        // 1. 用户表情首页先读取缓存
        if (itemIndex == 0 && groupId == 999999L) {
            // The cache is read only for this group's first page, which is the only page
            // fetchPageInfo saves.
            EmojiPageInfo cachedPage = EmojiPageLoader.loadCachedPage(groupId);
            if (cachedPage.getState() == EmojiPageInfo.State.SUCCESS) {
                hasCache = true;
                cachedPageInfo = cachedPage;
                tab.setHasMore(cachedPage.isHasMore());
                // getTotal holds the parsed nextItemIndex, so a later load-more goes on from the
                // cached page's end.
                tab.setNextItemIndex(cachedPage.getTotal());
                if (callback != null) {
                    taskRunner.post(() -> callback.onPageLoaded(groupId, cachedPage));
                }
            }
        }

        // 2. 从网络获取最新数据
        EmojiPageInfo remotePage = EmojiPageParser.fetchPageInfo(groupId, itemIndex, 50);

        // 3. 更新tab状态
        if (remotePage.getState() == EmojiPageInfo.State.SUCCESS) {
            // A page that is empty or an error leaves the tab unchanged, so the next load-more
            // asks for the same index again.
            tab.setHasMore(remotePage.isHasMore());
            tab.setNextItemIndex(remotePage.getTotal());
        }

        // 4. 通知远程数据回调
        if (callback != null) {
            if (hasCache) {
                boolean hasDifference = false;
                // When a cached page was shown and the network fails, nothing more is posted, so
                // the cached page stays on screen.
                if (!remotePage.getState().equals(EmojiPageInfo.State.ERROR)) {
                    List<EmojiRemoteInfo> cachedItems = cachedPageInfo != null ? cachedPageInfo.getItems() : new ArrayList<>();
                    List<EmojiRemoteInfo> remoteItems = remotePage.getItems();

                    int cachedSize = cachedItems == null ? 0 : cachedItems.size();
                    int remoteSize = remoteItems == null ? 0 : remoteItems.size();

                    // An empty remote page has size 0, so it differs from a non-empty cached page
                    // and is posted.
                    if (cachedSize != remoteSize) {
                        hasDifference = true;
                    } else {
                        // Items are compared in order by main pic id, skipping null pairs; for
                        // example, cached [a, b, c] and remote [a, x, c] differ at index 1, so the
                        // remote page is posted.
                        for (int i = 0; i < cachedSize; i++) {
                            EmojiRemoteInfo cachedItem = cachedItems.get(i);
                            EmojiRemoteInfo remoteItem = remoteItems.get(i);

                            if (cachedItem == null || remoteItem == null) {
                                continue;
                            }

                            String cacheId = cachedItem.getMainPicId();
                            String remoteId = remoteItem.getMainPicId();

                            if (!TextUtils.equals(cacheId, remoteId)) {
                                hasDifference = true;
                                break;
                            }
                        }
                    }

                    if (hasDifference) {
                        // 缓存数据和远程数据不一致，需要更新
                        taskRunner.post(() -> callback.onPageLoaded(groupId, remotePage));
                    }
                }
            } else {
                // With no cached page, every result is posted, including empty and error pages.
                taskRunner.post(() -> callback.onPageLoaded(groupId, remotePage));
            }
        }
    }
}
