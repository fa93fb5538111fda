/*
 * Shows a header list of books and, for the selected book, a feed of posts loaded from a
 * similar-post endpoint, with a floating entry for writing a new post. Choosing a book in the
 * header reaches bindBook, which builds and caches one SimilarPostDataSource per list position, or
 * puts a cached one back into the single FeedDataManager. Scrolling the feed switches the title
 * bar's book title and the publish entry on or off, and clicks and exposures of that entry are
 * logged through EventService. Post actions received as an IPostAllActionWatcher edit every cached
 * data source but redraw only the selected book's list. Attaching registers the skin and observer
 * listeners and detaching removes them, while the host supplies the action callback, footer and
 * state view and calls resumeVisibleItems and pauseVisibleItems.
 */
package com.norveza.platform.community.quark.similar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.templates.data.Books;
import com.google.android.material.appbar.AppBarLayout;
import com.bririlin.browser.R;
import com.norveza.platform.bookshelf.similarbook.page.BookShelfSimilarBookHeaderListWidget;
import com.norveza.platform.community.quark.post.action.IPostAllActionWatcher;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.PostCardConfig;
import com.norveza.platform.community.quark.post.post.PostItemView;
import com.norveza.platform.community.quark.post.post.PostItemState;
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams;
import com.norveza.platform.community.quark.similar.repo.PostSimilarResult;
import com.norveza.platform.community.quark.similar.widget.PostSimilarTitle;
import com.norveza.platform.community.quark.similar.widget.PostSimilarTitleBar;
import com.norveza.platform.framework.util.ClickThrottle;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.feed.FeedDataManager;
import com.norveza.platform.widgets.feed.ListDataAdapter;

import exposure.ExposureListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import locator.ServiceLocator;

import app.community.style.PostTrackUtils;

import app.service.api.EventService;
import app.service.api.TrackerService;

import similarpost.SimilarPostDataSource;

import b60.SkinAware;

import stateview.StateView;

import observer.ObserverRegistry;

/**
 * 相似书籍页
 */
public class PostSimilarPage extends RelativeLayout implements SkinAware, IPostAllActionWatcher {
    private final View titleBarLayout;
    private final PostSimilarTitleBar titleBar;
    private final View appBarLayout;
    private final BookShelfSimilarBookHeaderListWidget bookListWidget;
    private final ImageView topArrow;
    private final View titleLayout;
    private final PostSimilarTitle middleTitle;
    private final SimilarFeedListView feedListView;
    private final FeedDataManager<PostSimilarResult, PostInfo> feedAdapter;
    private final View publishEntry;
    private final ImageView publishEntryIcon;
    /**
     * Data sources cached by header list position, not by book identity, so going back to a
     * position reuses its loaded posts and paging state instead of making a new request.
     */
    private final SparseArray<SimilarPostDataSource> similarResults = new SparseArray<>();
    /**
     * -1 until the first bindBook, which no list key matches, so onPostAction redraws nothing
     * until a book has been bound.
     */
    private int currentBookIndex = -1;
    /**
     * Null until the first bindBook; the publish click, the entry exposure and the load-more
     * tracking all read it, and the first two check for null first.
     */
    private Books currentBook;

    public PostSimilarPage(@NonNull Context context) {
        this(context, null);
    }

    public PostSimilarPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostSimilarPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout must be inflated before any findViewById below, or each lookup returns null.
        inflate(context, R.layout.qk_similar_post_layout, this);

        titleBarLayout = findViewById(R.id.title_bar_layout);
        // A tap on the title bar area scrolls the header and feed back to the top, gated by
        // ClickThrottle.isFastClick().
        titleBarLayout.setOnClickListener(v -> {
            if (ClickThrottle.isFastClick()) {
                scrollToTop();
            }
        });

        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnBackClickListener(new SimilarPageHolder(this));

        appBarLayout = findViewById(R.id.app_bar_layout);
        bookListWidget = findViewById(R.id.book_list);
        // Every selection change in the header list binds that book and its cached or new feed.
        bookListWidget.setOnSelectChangeListener(this::bindBook);

        topArrow = findViewById(R.id.top_arrow);
        titleLayout = findViewById(R.id.title_layout);
        middleTitle = findViewById(R.id.middle_title);
        publishEntry = findViewById(R.id.publish_entry);
        publishEntryIcon = findViewById(R.id.publish_entry_icon);
        // Gated by the throttle and skipped while no book has been bound, because the publish flow
        // needs a book.
        publishEntry.setOnClickListener(v -> {
            if (ClickThrottle.isFastClick() && currentBook != null) {
                onClickCreateNewPost(currentBook);
            }
        });

        feedListView = findViewById(R.id.feed_list);
        feedListView.initView(false, true);
        feedListView.setEmptyString("暂时没有相关书籍推荐\n去社区看看大家都在看什么");
        {
            // Centers the loading, empty and error state view horizontally, 88dp below the top of
            // the feed area.
            LayoutParams stateViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            stateViewLayoutParams.addRule(CENTER_HORIZONTAL);
            stateViewLayoutParams.topMargin = DensityUtils.dip2px(context, 88);
            feedListView.setStateViewParams(stateViewLayoutParams);
        }

        // One manager and adapter serve every book; bindBook only swaps in a different data source
        // and list.
        feedAdapter = new FeedDataManager<>(new PostFeedAdapter(context));
        feedListView.setDataAdapter(feedAdapter);

        feedListView.setOnCommunityClickListener(new CommunityClickHandler(this));

        feedListView.initExpose(new ExposureListener() {

            @Override
            public void onItemExposed(View itemView, boolean isImage, int pos) {
                // Post cards report their own exposure. Any other view at position equal to the
                // item count, the slot just past the last post, is tracked once per bound book,
                // because loadingMore stays true until bindBook clears it.
                if (itemView instanceof PostItemView) {
                    ((PostItemView)itemView).onViewExpose();
                } else if (pos == feedAdapter.getAdapter().getItemCount() && !loadingMore) {
                    loadingMore = true;
                    SimilarBookExposeTracker.trackExpose(currentBook, pos);
                }
            }

            @Override
            public void onItemHidden(View itemView, boolean isImage, int pos) {

            }
        });

        RecyclerView recyclerView = feedListView.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(false);
        // With clipping off, cards scroll through the 8dp top and 58dp bottom padding instead of
        // being cut at its edge, and the last card can still scroll clear of the bottom 58dp.
        recyclerView.setPadding(0, DensityUtils.dip2px(context, 8), 0, DensityUtils.dip2px(context, 58));
        recyclerView.setClipToPadding(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Gives every item, the first included, a 6dp gap above it.
                outRect.top = DensityUtils.dip2px(context, 6);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The title is shown once the first item has begun to leave the top, i.e. its top
                // is below 0, or once any later item is first. Example: first position 0 with top
                // -5 shows it, top 0 hides it. An empty list reports -1, which also sets true, but
                // setPublishEntryVisible then hides the entry anyway because the item count is 0.
                boolean titleBookVisible = false;

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
                    int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisiblePosition == 0) {
                        View child = linearLayoutManager.getChildAt(0);
                        if (child != null && child.getTop() < 0) {
                            titleBookVisible = true;
                        }
                    } else {
                        titleBookVisible = true;
                    }

                }

                // The book title bar and the publish entry always follow the same scroll state.
                titleBar.setBookTitleVisible(titleBookVisible);

                setPublishEntryVisible(titleBookVisible);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }
        });
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 10 spare views of type 0 for reuse.
        recycledViewPool.setMaxRecycledViews(0, 10);
        recyclerView.setRecycledViewPool(recycledViewPool);
    }

    /**
     * Both created lazily on first use and reused after that.
     */
    private TranslateAnimation showAnimation, hideAnimation;
    private void setPublishEntryVisible(boolean visible) {
        // With no items the entry is hidden outright, with no animation or exposure event.
        int itemCount = feedAdapter.getAdapter().getItemCount();
        if (itemCount == 0) {
            publishEntry.setVisibility(GONE);
            return;
        }

        int entryVisible = visible ? VISIBLE : GONE;

        // Returning when nothing changes means the animation and the exposure event run only on a
        // real switch, not on every scroll callback.
        if (entryVisible == publishEntry.getVisibility()) {
            return;
        }
        if (entryVisible == VISIBLE) {
            if (showAnimation == null) {
                int offsetPx = DensityUtils.dip2px(getContext(), 54);
                // Slides in from 54dp below its final spot up to its place over 200ms; only the Y
                // axis moves.
                showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.ABSOLUTE, offsetPx, TranslateAnimation.RELATIVE_TO_SELF, 0f);
                showAnimation.setDuration(200);
            }
            publishEntry.startAnimation(showAnimation);

            // Each hidden-to-shown switch logs one exposure event for the current book.
            if (currentBook != null) {
                onExposeCreatePostEntry(currentBook);
            }

        } else {
            if (hideAnimation == null) {
                int offsetPx = DensityUtils.dip2px(getContext(), 54);
                // Slides from its place down by 54dp over 200ms before it is hidden.
                hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.ABSOLUTE, offsetPx);
                hideAnimation.setDuration(200);
            }
            publishEntry.startAnimation(hideAnimation);
        }

        // Set after the animation starts so the hide slide plays before the view leaves the
        // layout.
        publishEntry.setVisibility(entryVisible);
    }

    public interface ActionCallback {
        void onRefresh();
        void onReset();
    }

    /**
     * Package-private so runActionCallback can read it; null until setOnActionCallback is called.
     */
    ActionCallback actionCallback;

    public void setOnActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Set by the load-more exposure tracking and cleared on each bindBook, limiting that tracking
     * to once per bound book.
     */
    private boolean loadingMore = false;

    public void showSimilarBooks(List<Books> books, int selectIndex) {
        // Null or empty input is ignored and the list already shown stays; selection changes made
        // by the widget reach bindBook through the listener set in the constructor.
        if (books != null && !books.isEmpty()) {
            bookListWidget.setBooks(books, selectIndex);
        }
    }

    private void bindBook(Books book, int index) {
        currentBook = book;
        currentBookIndex = index;
        // Reset so the load-more tracking in onItemExposed can run again for the newly bound book.
        loadingMore = false;

        String bookName = book.getBookName();
        middleTitle.setBookName(bookName);
        titleBar.setBookName(book.getBookName());

        feedListView.setCurrentBook(book);
        SimilarPostDataSource dataSource = similarResults.get(index);
        if (dataSource == null) {
            // On the first visit to this index the request is built from the book's source. Norveza
            // books send bookId plus novelId as author and name, so author "A" and name "B" give
            // "A/B". Other books send their web novel id and catalog url.
            String url = NetInterfaceUtil.getAddressByPath("/interact/similar/book/post/reco");
            dataSource = new SimilarPostDataSource(url);
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("bookName", book.getBookName());
            if (book.isNorvezaBook()) {
                paramMap.put("bookId", book.getSourceBookId());
                paramMap.put("novelId", book.getAuthorName() + "/" + book.getBookName());
            } else {
                paramMap.put("novelId", book.getWebNovelId());
                paramMap.put("bookUrl", book.getCatalogUrl());
            }
            dataSource.setRequestParams(paramMap);

            similarResults.put(index, dataSource);

            // The adapter list is cleared before refreshData so the previous book's posts don't
            // show while the new request loads.
            feedAdapter.setDataSource(dataSource);
            feedAdapter.getAdapter().setDataList(null);
            feedListView.refreshData();
        } else {
            feedAdapter.setDataSource(dataSource);
            // A cached source is restored without a request: its list goes back into the adapter
            // and notifyLoadResult is given the saved success and hasMore flags so the list's load
            // state matches what was loaded before.
            feedAdapter.getAdapter().setDataList(dataSource.getDataList());
            feedAdapter.notifyLoadResult(dataSource.isLoadSuccess(), true, feedAdapter.isAdapterEmpty(), dataSource.hasMore());
        }
    }

    @Override
    public void onPostUpdate(PostInfo post, IPostAllActionWatcher.PostActionProvider actionProvider, int type) {
        // The update type is not used; every update takes the same path as onPostAction.
        onPostAction(post, actionProvider);
    }

    @Override
    public void onPostAction(@Nullable PostInfo post, @NonNull IPostAllActionWatcher.PostActionProvider actionProvider) {
        // Every cached book is scanned, not only the selected one, so a post changed elsewhere is
        // also fixed in books that are not showing.
        for (int i = 0; i < similarResults.size(); i++) {
            SimilarPostDataSource dataSource = similarResults.valueAt(i);
            List<PostInfo> similarPostList = dataSource.getDataList();
            if (similarPostList == null || similarPostList.isEmpty()) {
                continue;
            }

            for (int j = 0; j < similarPostList.size(); j++) {
                PostInfo postInfo = similarPostList.get(j);
                // 1: 刷新该帖子，2: 移除该帖子
                int postAction = actionProvider.getPostAction(postInfo);
                if (postAction == 1) {
                    // Only the list currently bound to the adapter gets a redraw; other cached
                    // lists are picked up when bindBook restores them.
                    if (currentBookIndex == similarResults.keyAt(i)) {
                        feedAdapter.getAdapter().notifyItemChanged(j);
                    }
                } else if (postAction == 2) {
                    // After a removal the inner loop stops, so each call removes at most one post
                    // from each cached list.
                    similarPostList.remove(j);
                    if (currentBookIndex == similarResults.keyAt(i)) {
                        feedAdapter.getAdapter().removeItem(postInfo);
                    }
                    break;
                }
            }
        }
    }

    public void resumeVisibleItems() {
        // The page's hash code is its instance id, so the trackPage here and the trackCustom in
        // pauseVisibleItems carry the same id for one page.
        String pageInstanceId = String.valueOf(PostSimilarPage.this.hashCode());
        ServiceLocator.getService(EventService.class).trackPage("page_similar_book", pageInstanceId, "page_similar_book", null);

        ViewGroup listView = feedListView.getRecyclerView();
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = listView.getChildAt(i);
            if (child instanceof PostItemView && PostTrackUtils.isViewVisible(child, 0.1f)) {
            }
        }
    }

    public void pauseVisibleItems() {
        String pageInstanceId = String.valueOf(PostSimilarPage.this.hashCode());
        ServiceLocator.getService(EventService.class).trackCustom("page_similar_book", pageInstanceId, null);

        ViewGroup listView = feedListView.getRecyclerView();
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = listView.getChildAt(i);
            // Only post cards at least 10 percent visible, as judged by
            // PostTrackUtils.isViewVisible, are told the page paused.
            if (child instanceof PostItemView && PostTrackUtils.isViewVisible(child, 0.1f)) {
                PostItemView postItemView = (PostItemView)child;
                postItemView.onPagePause();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        SkinHelper.registerSkinListener(getContext(), this);
        // Registered while attached so skin changes and post actions reach this page;
        // onDetachedFromWindow undoes both, keeping the pairs balanced.
        ObserverRegistry.register(this);

        // Applied at once so colors match the skin active when the page is attached.
        refreshSkin();
    }

    @Override
    public void refreshSkin() {
        int cornerRadius = DensityUtils.dip2px(getContext().getApplicationContext(), 20);

        int backgroundColor = getResources().getColor(R.color.CO8);
        topArrow.setColorFilter(backgroundColor);

        {
            int white = getResources().getColor(R.color.CO8);
            // Only the first two radius arguments are 20dp and the last two are 0.
            ShapeDrawable drawable = SkinHelper.createRoundRectDrawable(white, cornerRadius, cornerRadius, 0, 0);
            titleLayout.setBackground(drawable);
        }

        int co8 = getResources().getColor(R.color.CO8);
        feedListView.setBackgroundColor(co8);

        {
            Context context = getContext().getApplicationContext();

            int backgroundCo = getResources().getColor(R.color.CO10);
            int r = DensityUtils.dip2px(context, 19);
            // All four radius arguments are 19dp.
            ShapeDrawable drawable = SkinHelper.createRoundRectDrawable(backgroundCo, r, r, r, r);
            publishEntry.setBackground(drawable);

            int co25Color = getResources().getColor(R.color.CO25);
            publishEntryIcon.setColorFilter(co25Color);
        }

        // Rebinding every item makes onBindViewHolder repaint each card's background with the
        // current CO9 color.
        feedAdapter.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        SkinHelper.unregisterSkinListener(getContext(), this);
        ObserverRegistry.unregister(this);
    }

    public void setTopPadding(int topPadding) {
        titleBarLayout.setPadding(0, topPadding, 0, 0);
    }

    public void setFooterLayout(@NonNull SimilarFooterProvider footerLayoutProvider) {
        feedListView.setFooterLayout(footerLayoutProvider);
    }

    public void setStateView(StateView stateView) {
        feedListView.setStateView(stateView);
    }

    final void scrollToTop() {
        // Resetting the app bar behavior offset to 0 brings the header fully back; the cast
        // expects the app bar to sit in a CoordinatorLayout and throws ClassCastException
        // otherwise.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)((CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams()).getBehavior();
        if (behavior != null) {
            behavior.setTopAndBottomOffset(0);
        }
        feedListView.getRecyclerView().scrollToPosition(0);
        // Hidden directly because scrolling to position 0 puts the list back in the state where
        // the entry is hidden.
        setPublishEntryVisible(false);
    }

    private void onClickCreateNewPost(@NonNull Books book) {
        try {
            // Builds the publish request for this one book and passes it to TrackerService under
            // create_post; any exception is swallowed so the click event below is still logged.
            OpenPublishPostParams.Builder paramBuilder = new OpenPublishPostParams.Builder();
            paramBuilder.setType(3);
            paramBuilder.setPostType(1);
            paramBuilder.setFrom("similar");
            paramBuilder.setBookList(Collections.singletonList(book));
            paramBuilder.setShowPostOnPublish(true);

            ServiceLocator.getService(TrackerService.class).logEvent("create_post", paramBuilder.build());
        } catch (Exception ignore) {
        }

        String originBookTypeValue = book.isNorvezaBook() ? "banquan" : "web";
        // The id falls back when the preferred one is empty. Norveza books use the source id,
        // otherwise bookId. Web books use the web novel id, otherwise the catalog url.
        // onExposeCreatePostEntry uses the same rule, so keep the two in step.
        String originBookIdValue;
        if (book.isNorvezaBook()) {
            if (TextUtils.isEmpty(book.getSourceBookId())) {
                originBookIdValue = book.getBookId();
            } else {
                originBookIdValue = book.getSourceBookId();
            }
        } else {
            if (TextUtils.isEmpty(book.getWebNovelId())) {
                originBookIdValue = book.getCatalogUrl();
            } else {
                originBookIdValue = book.getWebNovelId();
            }
        }

        // The same three keys as onExposeCreatePostEntry, so click and exposure events for a book
        // carry matching values.
        HashMap<String, String> args = new HashMap<>();
        args.put("original_book_name", book.getBookName());
        args.put("original_book_type", originBookTypeValue);
        args.put("original_book_id", originBookIdValue);

        String pageInstanceId = "page_similar_book";
        EventService eventService = ServiceLocator.getService(EventService.class);
        // Page id, page name and event name decide where the click is counted.
        eventService.trackClick(pageInstanceId, "page_similar_book", "page_similar_book_create_new_post_clk", args);
    }

    /**
     * Called only from setPublishEntryVisible on a hidden-to-shown switch, with the current book.
     */
    private void onExposeCreatePostEntry(@NonNull Books book) {
        String originBookTypeValue = book.isNorvezaBook() ? "banquan" : "web";
        String originBookIdValue;
        if (book.isNorvezaBook()) {
            if (TextUtils.isEmpty(book.getSourceBookId())) {
                originBookIdValue = book.getBookId();
            } else {
                originBookIdValue = book.getSourceBookId();
            }
        } else {
            if (TextUtils.isEmpty(book.getWebNovelId())) {
                originBookIdValue = book.getCatalogUrl();
            } else {
                originBookIdValue = book.getWebNovelId();
            }
        }

        HashMap<String, String> args = new HashMap<>();
        args.put("original_book_name", book.getBookName());
        args.put("original_book_type", originBookTypeValue);
        args.put("original_book_id", originBookIdValue);

        String pageInstanceId = "page_similar_book";
        EventService eventService = ServiceLocator.getService(EventService.class);
        // Logged as an exposure event rather than a click, with the same page id and page name as
        // the click.
        eventService.trackExpose(pageInstanceId, "page_similar_book", "page_similar_book_create_new_post_expose", args);
    }

    public static class PostFeedAdapter extends ListDataAdapter<PostInfo, RecyclerView.ViewHolder> {
        private final Context context;

        public PostFeedAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates PostItemView holders.
            PostItemView itemView = (PostItemView)holder.itemView;
            // Each bind wraps the post in a fresh PostItemState, so no item state carries over
            // when a view is recycled.
            itemView.bindPostData(new PostItemState(getItem(position)));
            int co9Color = context.getResources().getColor(R.color.CO9);
            int cornerRadius = DensityUtils.dip2px(context, 8);
            // The background is rebuilt on every bind, so it follows the current skin color
            // whenever refreshSkin triggers a rebind.
            ShapeDrawable bg = SkinHelper.createRoundRectDrawable(co9Color,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            itemView.setBackground(bg);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each card is built with this config, tagged with the page_similar_book name used by
            // the page's tracking.
            PostCardConfig postCardConfig = new PostCardConfig(context, 10, "page_similar_book");
            PostItemView postItemView = new PostItemView(context);
            postItemView.setBuildParam(postCardConfig);

            ViewGroup.MarginLayoutParams marginLayoutParams = new MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Cards fill the width less a 12dp margin on each side.
            marginLayoutParams.leftMargin = marginLayoutParams.rightMargin =
                    DensityUtils.dip2px(parent.getContext(), 12);
            postItemView.setLayoutParams(marginLayoutParams);
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(postItemView) {
            };
        }
    }

    /** The list's community entry, which hands its clicks to this page. */
    public static class CommunityClickHandler implements SimilarFeedListView.CommunityClickListener {
        /**
         * The page whose state the handler acts on.
         */
        final PostSimilarPage page;

        CommunityClickHandler(PostSimilarPage page) {
            this.page = page;
        }
    }

    /** The title bar's back action: the page's action callback resets (closes) the page. */
    public static void runActionCallback(PostSimilarPage page) {
        // Does nothing when setOnActionCallback has not been called or was given null.
        ActionCallback callback = page.actionCallback;
        if (callback != null) {
            callback.onReset();
        }
    }
}
