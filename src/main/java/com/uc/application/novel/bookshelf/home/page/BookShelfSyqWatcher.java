/*
 * Keeps the bookshelf feed list and its cached copy in step with post events. It refreshes or
 * removes matching post items in the page's adapter, mirrors removals into the feed cached under
 * argument 1, and inserts a newly published post. Event registration spans onCreate to onDestroy.
 * A FeedStateTracker started in the constructor decides whether a feed state change redraws the
 * whole list. The account, skin and other lifecycle callbacks do nothing.
 */
package com.uc.application.novel.bookshelf.home.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.post.action.IPostAllActionWatcher;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.util.Logger;

import theme.SkinRefreshable;

import feedstate.FeedStateObserver;
import feedstate.FeedStateTracker;
import j00.PostChangeListener;

import feed.PostFeedItem;
import feed.BookCircleFeed;
import app.bookshelf3.BookCircleFeedRepository;

import parser.JsonParser;

import operation2.OperationRegistry;

import locator.ServiceLocator;

import events.EventRegistry;

import com.uc.application.novel.bookshelf.base.BookShelfAdapter;
import com.uc.application.novel.bookshelf.base.BookShelfLifecycle;

import recycler.adapter.BaseRecyclerAdapter;

public class BookShelfSyqWatcher implements IPostAllActionWatcher,  SkinRefreshable, FeedStateObserver, PostChangeListener, BookShelfLifecycle {

    private final BookShelfNativePage page;
    private final FeedStateTracker postActionHelper;
    private final BookCircleFeedRepository cacheRepository;

    public BookShelfSyqWatcher(@NonNull BookCircleFeedRepository cacheRepository, @NonNull BookShelfNativePage page) {
        this.cacheRepository = cacheRepository;
        this.page = page;
        // Started at construction, so isActive can be consulted as soon as feed state events
        // arrive.
        postActionHelper = new FeedStateTracker();
        postActionHelper.start();
    }

    @Override
    public void onFeedStateChanged() {
        // Redraws the whole list only while the tracker is active (started, app in front).
        if (postActionHelper.isActive()) {
            page.getSyqAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onAccountLogin(String pin) {

    }

    @Override
    public void onAccountLogout() {

    }

    @Override
    public void onPostUpdate(PostInfo postInfo, IPostAllActionWatcher.PostActionProvider actionProvider, int type) {
        // Update events of every type go through the same action check as onPostAction.
        onPostAction(postInfo, actionProvider);
    }

    @Override
    public void onPostAction(@Nullable PostInfo postInfo, @NonNull IPostAllActionWatcher.PostActionProvider actionProvider) {

        // Set when any list or cached item matches action 1 or 2; it decides whether the cached
        // feed is saved again at the end.
        boolean changed = false;

        BookShelfAdapter adapter = page.getSyqAdapter();
        // The count is read once; the break right after a removal keeps i from running past the
        // shortened list.
        int itemCount = adapter.getItemSize();
        // Action 2 removes the row and stops the scan, so at most one row is removed per event.
        // Action 1 refreshes the row and the scan goes on, so several rows can be refreshed.
        for (int i = 0; i < itemCount; i++) {
            Object itemData = adapter.getItem(i);
            if (itemData instanceof PostFeedItem) {
                PostInfo pi = ((PostFeedItem) itemData).getPostInfo();
                if (pi != null) {
                    int action = actionProvider.getPostAction(pi);
                    if (action == 2) {
                        adapter.removeItemAt(i);
                        changed = true;
                        break;
                    } else if (action == 1) {
                        adapter.notifyItemChanged(i);
                        changed = true;
                    }
                }
            }
        }

        // The cached feed is scanned on its own with the same action codes, so the stored copy
        // follows the same changes as the list.
        BookCircleFeed feed = cacheRepository.getCachedFeed(1);
        if (feed != null && feed.getItems() != null) {
            for (Object itemData : feed.getItems()) {
                if (!(itemData instanceof PostFeedItem) || ((PostFeedItem) itemData).getPostInfo() == null) {
                    continue;
                }
                PostInfo pi = ((PostFeedItem) itemData).getPostInfo();
                int action = actionProvider.getPostAction(pi);
                if (action == 2) {
                    if (pi != null) {
                        // The feed is fetched again and the item removed by equals. It is
                        // serialized and saved only when the removal actually took an item out.
                        BookCircleFeed oldFeed = cacheRepository.getCachedFeed(1);
                        if (oldFeed != null && oldFeed.getItems() != null && oldFeed.getItems().remove(itemData)) {
                            String json = ServiceLocator.get(JsonParser.class).toJson(oldFeed);
                            OperationRegistry.INSTANCE.getSerializer().save(cacheRepository.buildFeedRequest(1), json, oldFeed, true);
                        }
                    }
                    changed = true;
                    // One cached removal per event, as with the list scan above.
                    break;
                } else if (action == 1) {
                    // Action 1 only marks the feed as changed; the cached item itself is not
                    // modified here.
                    changed = true;
                }
            }
        }

        // Any match in the list or the cache saves the current cached feed again under the feed
        // request key, so a list-only refresh also rewrites the cache.
        if (changed) {
            BookCircleFeed oldFeed = cacheRepository.getCachedFeed(1);
            String json = ServiceLocator.get(JsonParser.class).toJson(oldFeed);
            OperationRegistry.INSTANCE.getSerializer().save(cacheRepository.buildFeedRequest(1), json, oldFeed, true);
        }
    }

    @Override
    public void onPostPublished(PostInfo postInfo, String from) {
        Logger.debug("book_shelf", "发帖成功，书架接收到事件：from= " + from + ", postInfo= " + postInfo, true);

        // Only posts published from "bookshelf" with a non-null postInfo are inserted.
        if (!"bookshelf".equals(from) || postInfo == null) {
            return;
        }

        boolean paginated = page.isSyqFeedStyle();
        boolean compact = page.isSyqSheetStyle();
        BaseRecyclerAdapter adapter = page.getSyqAdapter();
        // Nothing is inserted unless the page reports its feed or sheet style.
        if (!paginated && !compact) {
            return;
        }

        PostFeedItem feedItem = null;
        int index = -1;
        // The new post goes in at the first PostFeedItem's index, above existing posts but below
        // leading non-post items. For example, [HotTopics, PostA, PostB] gives index 1, and the
        // list becomes [HotTopics, New, PostA, PostB].
        for (int i = 0, s = adapter.getItemSize(); i < s; i++) {
            if (adapter.getItem(i) instanceof PostFeedItem) {
                feedItem = (PostFeedItem) adapter.getItem(i);
                index = i;
                break;
            }
        }
        // With no post in the list there is no neighbour whose extra can be reused, so nothing is
        // inserted.
        if (feedItem == null) {
            return;
        }
        // The highlight is set on the caller's postInfo object itself, and the new item reuses the
        // neighbour's extra.
        postInfo.setHighLight(true);
        PostFeedItem target = new PostFeedItem(postInfo, feedItem.getExtra());
        adapter.addItem(index, target);
        page.scrollToTop();
    }

    /** Both the post events and PostChangeListener offer a deletion default; the post events' is kept. */
    @Override
    public void onPostDeleted(@NonNull PostInfo postInfo) {
        IPostAllActionWatcher.super.onPostDeleted(postInfo);
    }

    @Override
    public void onSkinChanged() {
    }

    @Override
    public void onCreate() {
        // Paired with unregister in onDestroy; post events reach this watcher only while
        // registered.
        EventRegistry.register(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        EventRegistry.unregister(this);
    }

    @Override
    public void onSqAccountChanged(String oldPin, String newPin) {

    }

}
