/*
 * Builds the bookshelf page: a three-column grid of shelf items inside a pull-to-refresh scroll
 * layout, plus a community post feed that is shown either in a draggable bottom sheet over the
 * grid or inline below it. The constructor inflates the layout, wires both recyclers to adapters
 * that share one action dispatcher, configures the bottom sheet, and creates the view model and
 * feed watcher with observer objects built around this page. Data that arrives while rendering is
 * off is parked in the pending holders and replayed by setCanRender(true). Switching style moves
 * the single syqContainer between bottomSheetView and bottomContent, and the syqSheetStyle and
 * syqFeedStyle flags record which one holds it. Group, delete and move actions end by asking the
 * view model to reload the shelf.
 */
package com.uc.application.novel.bookshelf.home.page;

import android.text.TextUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bririlin.browser.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norveza.platform.community.quark.feed.widget.PostFeedHeaderView;
import com.norveza.platform.community.quark.feed.widget.PostPublishEntryView;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TopCropImageWidget;
import com.norveza.platform.widgets.bottomsheet.BottomSheetBehavior;
import com.norveza.platform.widgets.nested.ConcatScrollLayout;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.base.BaseBookShelfNativePage;
import com.uc.application.novel.bookshelf.base.BookShelfAdapter;
import com.uc.application.novel.bookshelf.base.BookShelfListener;
import com.uc.application.novel.bookshelf.base.BookShelfResource;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.base.ValueNotifier;
import com.uc.application.novel.bookshelf.detector.data.AccountDetector;
import com.uc.application.novel.bookshelf.dialog.BookShelfOperateDialog;
import com.uc.application.novel.bookshelf.dialog.CreateGroupDialog;
import com.uc.application.novel.bookshelf.dialog.MoveToGroupDialogs;
import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfModeSettingView;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfSketchView;
import com.uc.application.novel.bookshelf.home.vm.BookShelfViewModel;
import com.uc.application.novel.bookshelf.similarbook.QuavaNexShelfSelectInfo;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.widgets.SmartRefreshHeaderLoadingLayout;
import com.alrivik.ui.toast.ToastManager;

import app.config3.ConfigReader;
import decoration.GridSpacingConfig;
import app.bookshelf.facade.BookShelfFacadeManager;
import fv2.KeyValueStore;
import novelapi.loading.LoadingDialogApi;
import login.LoginManager;
import publishentry.PostPublishEntryCallback;
import postentry.PostRefreshCallback;
import postentry.PostSettingEntryCallback;
import com.norveza.platform.community.quark.post.action.IPostAllActionWatcher;
import events.EventRegistry;
import locator.ServiceLocator;
import app.service.api.AdService;
import auth.sms.NovelShareInfo;
import shelfcallback.ResultCallback;
import app.bookshelf3.BookShelfRepository;
import app.bookshelf3.LoginTipManager;
import app.bookshelf3.RecommListKeys;
import novel.bookshelf.sync.ShelfDiffCalculator;
import app.bookshelf3.SlotKeys;
import group.BookGroup;
import shelfitem.LoginTip;
import app.privacy.BookshelfDeleteHelper;
import app.privacy.GroupMenuDialog;
import app.datalist.ItemListState;
import app.datalist.PairedListHolder;
import bookshelf.stat.BookShelfStatHelper;
import app.bookshelf3.BookCircleFeedRepository;
import novel.bookshelf.sync.BookmarkCheckApi;
import novel.bookshelf.sync.ShelfDiffResult;
import shelfutil.ShelfItemUtils;
import similar.SimilarBookHelper;
import bookshelf.BookShelfTraceLauncher;
import bookshelf.BookShelfTracer2;
import quark.novel.util.SkinImageUtils;
import quark.novel.util.ThemeDrawables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lint is silenced because the page is only ever built in code with its listeners, so it offers no
 * constructor for inflation from XML.
 */
@SuppressLint("ViewConstructor")
public class BookShelfNativePage extends BaseBookShelfNativePage
        implements BookShelfOperateDialog.OperateActionListener, GroupMenuDialog.GroupMenuListener,
        PostSettingEntryCallback, PostPublishEntryCallback, PostRefreshCallback,
        AccountManagerApi.UploadResultListener {

    public static final int DEFAULT_MODE = 0;
    /**
     * Scroll position of the feed list; scrollToTop resets it to 0 and the static accessors below
     * read and write it.
     */
    private int scrollOffset = 0;
    /**
     * True once updateSyqBgVisibility has run, and false again after the shadow is hidden;
     * onThemeChanged re-applies the shadow visibility only while this is true.
     */
    private boolean topBarShown = false;
    /**
     * In the methods shown, at most one of syqFeedStyle and syqSheetStyle is true: each style
     * switch clears the other flag, and resetSyqStyle clears both.
     */
    private boolean syqFeedStyle = false;
    private boolean syqSheetStyle = false;
    /**
     * Set by the first setSyqSheetStyle call, which registers the grid scroll listener and the
     * sheet callback; later switches back to sheet style only flip the flags, so those listeners
     * are added once.
     */
    private boolean syqSheetInitialized = false;
    /**
     * While true, onUploadSuccess does not refresh the feed; it is changed through setFirstLoad.
     */
    private boolean firstLoad = true;
    /**
     * Pixel sizes read once from resources: collapsedHeight is the sheet peek height,
     * collapsedHeightDouble is subtracted from the page height for the grid's minimum height in
     * sheet style, and recyclerPaddingTop feeds the onLayout threshold.
     */
    private final int collapsedHeight;
    private final int collapsedHeightDouble;
    private final int recyclerPaddingTop;

    /**
     * One dispatcher is shared by both adapters and the view model; the caller's BookShelfListener
     * and syqActionListener are registered on it.
     */
    private final LifecycleDispatcher actionDispatcher;

    private final boolean cloudDriveBookShelf;
    /**
     * Starts at -1 and only changes through setSelectedSyqPosition.
     */
    private int selectedSyqPosition = -1;
    private RecyclerView booksRecycler;
    private GridLayoutManager shelfLayoutManager;
    private BookShelfFeedAdapter booksAdapter;
    private SmartRefreshLayout refreshLayout;
    private ConcatScrollLayout contentLayout;
    private FrameLayout bottomContent;
    private FrameLayout bottomSheetView;
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private FrameLayout syqContainer;
    private RecyclerView syqRecycler;
    private ImageView syqBgImage;
    private PostFeedHeaderView syqHeader;
    private TopCropImageWidget indicatorBg;
    private BookShelfAdapter syqAdapter;
    private BookShelfPageEventHandler syqActionListener;
    private LoadingDialogApi loadingDialog;
    private PostPublishEntryView publishEntry;
    private TopCropImageWidget topShadow;
    private BookShelfSketchView sketchView;
    private AccountDetector shelfDetector;
    private BookShelfViewModel viewModel;
    private BookShelfSyqWatcher shelfPresenter;
    private BookShelfPageListener listener;
    /**
     * Starts at 4, matching the collapsed state the constructor gives the sheet; recordSheetState
     * updates it only for states 3, 4 and 6.
     */
    private int bottomSheetState = 4;
    /**
     * Copied from ItemListState.isEnabled() each time a non-empty feed is applied.
     */
    private boolean curSyqFromCache = false;
    /**
     * Stays -1 until runSyqFeedUpdate applies a non-empty feed and sets it to 1.
     */
    private int syqSourceType = -1;

    /**
     * Null until a tab is set, and isCloudDriveTabSelected is false while it is null.
     */
    private CloudDriveShelfTab cloudDriveTab;

    public enum CloudDriveShelfTab {
        ALL, CLOUD_DRIVE,
    }

    /**
     * Callbacks to the page's host: book taps, the vertical position of the feed header or sheet
     * inside the page, and updated shelf lists.
     */
    public interface BookShelfPageListener {
        void onItemClick(ShelfItem item);

        void onSheetOffsetChanged(int offset, int scrollOffset);

        void onBooksUpdated(List<Object> books);
    }

    /**
     * Starts at -1 and is only read and written through getSyqState and setSyqState.
     */
    private int syqState = -1;
    /**
     * The sheet state held before the last real change, kept by recordSheetState; -1 until the
     * first change.
     */
    private int previousSheetState = -1;

    /**
     * While false, shelf and feed results are stored in the pending holders instead of being
     * shown; setCanRender replays or drops them.
     */
    private boolean canRender = false;

    /**
     * 页面不可渲染时暂存的书架数据
     */
    static class PendingBookShelfData {
        private ValueNotifier<BookShelfResource<PairedListHolder>> callbackHolder;
        private BookShelfResource<PairedListHolder> pendingResource;

        /**
         * Static accessors give the page's package helpers access to the private fields without
         * instance methods.
         */
        static ValueNotifier getCallbackHolder(PendingBookShelfData data) {
            return data.callbackHolder;
        }

        static BookShelfResource getPendingResource(PendingBookShelfData data) {
            return data.pendingResource;
        }

        static void setCallbackHolder(PendingBookShelfData data, ValueNotifier callbackHolder) {
            data.callbackHolder = callbackHolder;
        }

        static void setPendingResource(PendingBookShelfData data, BookShelfResource pendingResource) {
            data.pendingResource = pendingResource;
        }

        public PendingBookShelfData() {}
    }

    /**
     * 页面不可渲染时暂存的书友圈数据
     */
    static class PendingSyqData {
        private ValueNotifier<ItemListState> callbackHolder;
        private ItemListState pendingData;

        static ItemListState getPendingData(PendingSyqData data) {
            return data.pendingData;
        }

        static ValueNotifier getCallbackHolder(PendingSyqData data) {
            return data.callbackHolder;
        }

        static void setPendingData(PendingSyqData data, ItemListState pendingData) {
            data.pendingData = pendingData;
        }

        static void setCallbackHolder(PendingSyqData data, ValueNotifier callbackHolder) {
            data.callbackHolder = callbackHolder;
        }

        public PendingSyqData() {}
    }

    /**
     * Null means nothing is waiting; setCanRender sets both back to null after replaying or
     * dropping them.
     */
    private PendingBookShelfData pendingBookShelfData = null;
    private PendingSyqData pendingSyqData = null;

    /**
     * Null until the first onThemeChanged finishes, so that first call always counts as a
     * dark-mode change and refreshes both adapters.
     */
    private Boolean lastDarkMode = null;

    /**
     * Builds a page that is not the cloud-drive entrance.
     */
    public BookShelfNativePage(@NonNull Context context, BookShelfPageListener listener,
                           BookShelfListener bookShelfListener) {
        this(context, false, listener, bookShelfListener);
    }

    public BookShelfNativePage(@NonNull Context context, boolean isCloudDriveEntrance, BookShelfPageListener listener, BookShelfListener bookShelfListener) {
        // The page is built on the context returned by SkinImageUtils.getSkinContext, so every
        // later getContext() call, including inflation and resource lookups, goes through it.
        super(SkinImageUtils.getSkinContext(context));
        this.listener = listener;
        this.cloudDriveBookShelf = isCloudDriveEntrance;
        // The dispatcher must exist before the adapters and view model are created below, because
        // each of them takes it.
        actionDispatcher = new LifecycleDispatcher();
        actionDispatcher.addListener(bookShelfListener);
        collapsedHeight = getResources().getDimensionPixelSize(R.dimen.novel_bookshelf_bottom_sheet_collapsed_height);
        collapsedHeightDouble = getResources().getDimensionPixelSize(R.dimen.novel_bookshelf_bottom_sheet_collapsed_height_double);
        recyclerPaddingTop = getResources().getDimensionPixelSize(R.dimen.novel_bookshelf_books_recyclerView_padding_top);

        Context ctx = getContext();
        // attachToRoot is true, so the layout's views become children of this page and the
        // findViewById calls below can reach them.
        LayoutInflater.from(ctx).inflate(R.layout.shelf_layout, this, true);
        booksRecycler = findViewById(R.id.rv_books);

        // Three columns; changeToSheetStyle and refreshHalfExpandedRatio count an item as a book
        // when its span size is 1.
        shelfLayoutManager = new BookShelfGridLayoutManager(this, ctx, 3);

        booksRecycler.setLayoutManager(shelfLayoutManager);
        booksAdapter = new BookShelfFeedAdapter(new BookShelfItemTypeProvider(),
                getLifeCycleDispatcher(), actionDispatcher);

        booksRecycler.setAdapter(booksAdapter);
        // 设置视图缓存与回收池大小
        booksRecycler.setItemViewCacheSize(5);
        booksRecycler.getRecycledViewPool().setMaxRecycledViews(1, 15);
        // 禁用 item 动画
        disableItemAnimations(booksRecycler);

        refreshLayout = findViewById(R.id.srl_refresh);
        // Pull-to-refresh stays on and load-more is off for the grid; a pull is handled by
        // BookShelfRefreshListener, and the sheet callback later turns refresh off outside state
        // 4.
        SmartRefreshHeaderLoadingLayout header = new SmartRefreshHeaderLoadingLayout(getContext());
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new BookShelfRefreshListener(this));

        contentLayout = findViewById(R.id.csl_content);
        // The content layout asks this provider for its upper scrolling view, and the provider set
        // further down supplies the lower one, so the grid and the feed scroll as one chain.
        contentLayout.setTopScrollableViewGetter(new BookShelfScrollTargetProvider(this));

        bottomContent = findViewById(R.id.fl_bottom_content);

        bottomSheetView = findViewById(R.id.fl_bottom_sheet);
        // 消费点击事件
        bottomSheetView.setOnClickListener((v) -> { });

        ViewGroup.LayoutParams params = bottomSheetView.getLayoutParams();
        // The layout must put fl_bottom_sheet inside a CoordinatorLayout with a
        // BottomSheetBehavior; otherwise construction fails with IllegalArgumentException.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
            if (behavior instanceof BottomSheetBehavior) {
                bottomSheetBehavior = (BottomSheetBehavior<FrameLayout>) behavior;
                bottomSheetBehavior.setDraggable(true);
                bottomSheetBehavior.setHideable(true);
                // 初始为折叠状态
                bottomSheetBehavior.setState(4);
                // The collapsed sheet shows collapsedHeight pixels; the half-expanded ratio is set
                // later by setHalfExpandedRatio once the shelf size is known.
                bottomSheetBehavior.setPeekHeight(collapsedHeight);
                bottomSheetBehavior.setFitToContents(false);
                bottomSheetBehavior.setNestedScrollEnabled(true);
                bottomSheetBehavior.setTouchOutsideEnabled(true);
                bottomSheetBehavior.setAnimateStateChange(true);

            } else {
                throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
            }
        } else {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }

        // syqContainer holds the feed header and list, and is the single view that
        // moveSyqToBottomContent and restoreSyqToBottomSheet move between the two hosts.
        syqContainer = findViewById(R.id.fl_syq);

        syqRecycler = findViewById(R.id.rv_syq);
        syqBgImage = findViewById(R.id.iv_bg);
        syqHeader = findViewById(R.id.syq_header);

        syqHeader.setOnClickListener(v -> {
            // 消费点击事件
        });

        // 设置指示器点击回调
        syqHeader.setOnIndicatorClickListener(new BookShelfSheetToggleListener(this));
        // Single and double taps on the header indicator go to separate handlers.
        syqHeader.setOnIndicatorDoubleClickListener(new BookShelfHeaderCallback(this));
        indicatorBg = findViewById(R.id.indicator_top_bg);
        indicatorBg.setImageResource(R.drawable.book_shelf_syq_bg);  // 设置背景图片
        syqRecycler.setLayoutManager(new BookShelfLinearLayoutManager(this, getContext()));
        // Puts 12dp of vertical spacing between feed items and no extra space at the edges.
        GridSpacingConfig config = new GridSpacingConfig();
        config.setSpacing(ThemeDrawables.dpToPx(12.0F));
        config.setEdgeSpacing(0);
        config.setOrientation(RecyclerView.VERTICAL);
        syqRecycler.addItemDecoration(config);
        syqAdapter = new BookShelfAdapter(new SyqItemTypeResolver(),
                getLifeCycleDispatcher(), actionDispatcher);
        // The feed pages itself: when the end of the list is reached, BookShelfLoadMoreListener
        // asks for the next page.
        syqAdapter.getLoadMoreAdapter().setAutoLoadMore(true);
        syqAdapter.getLoadMoreAdapter().setLoadMoreEnabled(true);

        // 设置加载更多监听器
        syqAdapter.getLoadMoreAdapter().setOnLoadMoreListener(new BookShelfLoadMoreListener(this));

        syqRecycler.setAdapter(syqAdapter);

        // 禁用 item 动画
        disableItemAnimations(syqRecycler);

        // Feed scroll events go to BookShelfScrollListener, and the content layout reports its own
        // scroll changes to BookShelfLayoutListener.
        syqRecycler.addOnScrollListener(new BookShelfScrollListener(this));

        contentLayout.setBottomScrollableViewGetter(new BookShelfScrollableViewProvider(this));
        contentLayout.addListener(new BookShelfLayoutListener(this));

        // The event handler gets the grid adapter and receives item actions from the shared
        // dispatcher.
        syqActionListener = new BookShelfPageEventHandler(this, booksAdapter);
        actionDispatcher.addListener(syqActionListener);
        // 创建帖子发布入口悬浮按钮
        publishEntry = new PostPublishEntryView(getContext());
        // An 86dp square publish button pinned bottom-right with a 24.75dp bottom margin; it
        // starts hidden and is shown only as the sheet opens past half its slide range or reaches
        // state 3.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DensityUtils.dpToPx(getContext(), 86.0F),
                DensityUtils.dpToPx(getContext(), 86.0F)
        );
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), 24.75F);
        addView(publishEntry, layoutParams);
        publishEntry.setVisibility(GONE);  // 初始隐藏

        // 顶部阴影
        topShadow = new TopCropImageWidget(getContext());
        topShadow.setVisibility(GONE);
        topBarShown = false;
        FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(getContext(), 40.0F)
        );
        addView(topShadow, shadowParams);
        topShadow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.book_shelf_syq_top_shadow));

        syqHeader.setPostSettingEntryCallback(this);
        syqHeader.setPostRefreshCallback(this);
        publishEntry.setPostPublishEntryCallback(this);

        // The sketch view is inserted at index 0, so it sits beneath all other children;
        // setCanRender(true) hides it.
        sketchView = new BookShelfSketchView(getContext());
        addView(sketchView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // This call must stay after syqAdapter is created: on the first call lastDarkMode is null,
        // so it calls syqAdapter.notifyDataSetChanged without a null check.
        onThemeChanged();

        // feedRepository goes to both the view model and the feed watcher, so both work on the
        // same feed data; shelfDetector is kept for the delete dialog.
        BookShelfRepository repository = new BookShelfRepository();
        LoginTipManager loginTipManager = new LoginTipManager();
        SlotKeys slotKeys = new SlotKeys();
        RecommListKeys recommListKeys = new RecommListKeys();
        ShelfDiffCalculator calculator = new ShelfDiffCalculator();
        BookCircleFeedRepository feedRepository = new BookCircleFeedRepository();
        BookmarkCheckApi checkApi = new BookmarkCheckApi();
        shelfDetector = new AccountDetector(calculator, checkApi);

        this.viewModel = new BookShelfViewModel(
                actionDispatcher,
                loginTipManager, slotKeys, recommListKeys,
                repository, feedRepository, shelfDetector,
                isCloudDriveEntrance);
        // The view model and feed watcher are added as lifecycle listeners of the page.
        addLifecycleListener(this.viewModel);

        shelfPresenter = new BookShelfSyqWatcher(feedRepository, this);
        addLifecycleListener(shelfPresenter);

        // Each view model output is bound to an observer built around this page: shelf data, feed
        // state, first and further feed pages, saved-position restore, cloud merge results and
        // full reloads.
        viewModel.setShelfData(new BookShelfDataObserver(this));
        viewModel.setItemListData(new SyqDataObserver(this));
        viewModel.setFirstPageData(new SyqListObserver(this));
        viewModel.setMorePageData(new BookShelfResourceCallback(this));
        viewModel.setLoaderCallback(new ScrollToSavedPositionCallback(this));
        viewModel.setMergeData(new CloudSyncResultCallback(this));
        viewModel.setClearData(new ReloadCallback(this));

        NovelSDKEngine.getInstance().getEventService().prepare();
        // 记录首次进入书架的时间
        long firstEnterShelfTime = KeyValueStore.getLong("firstEnterBookShelfTime", 0L);
        Logger.debug("BookShelfTracer", "traceFirstEnterShelf: " + firstEnterShelfTime, true);
        if (firstEnterShelfTime == 0L) {
            KeyValueStore.putLong("firstEnterBookShelfTime", System.currentTimeMillis());
        }
        BookShelfTraceLauncher.start();
    }

    /**
     * 禁用 item 动画
     */
    private void disableItemAnimations(RecyclerView recyclerView) {
        // Zero durations plus turning off change animations let updated items redraw in place
        // without cross-fades; any exception is swallowed so page construction goes on without
        // this tweak.
        try {
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            if (animator != null) {
                animator.setAddDuration(0);
                animator.setChangeDuration(0);
                animator.setMoveDuration(0);
                animator.setRemoveDuration(0);
                if (animator instanceof SimpleItemAnimator) {
                    SimpleItemAnimator s = (SimpleItemAnimator) animator;
                    s.setSupportsChangeAnimations(false);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * 将书友圈头部相对页面的位置回调给监听方
     */
    private void updateSheetLayout() {
        boolean shown = syqHeader.isShown();
        BookShelfPageListener listener = this.listener;
        if (shown) {
            // The offset is relative to the page: the header's window Y minus the page's window Y.
            // For example, page at 200 and header at 900 reports 700.
            int[] location = new int[2];
            getLocationInWindow(location);
            int pageTop = location[1];
            syqHeader.getLocationInWindow(location);
            if (listener != null) {
                listener.onSheetOffsetChanged(location[1] - pageTop, 0);
            }
            // In sheet style, the shadow is kept 20dp above the header.
            if (SyqStyleHelper.isSheetStyle()) {
                int headerTop = location[1] - pageTop;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topShadow.getLayoutParams();
                params.topMargin = headerTop - DensityUtils.dpToPx(getContext(), 20.0F);
                topShadow.setLayoutParams(params);
            }
        } else if (listener != null) {
            // When the header is hidden, the full page height is reported, as though the feed
            // starts below the page.
            listener.onSheetOffsetChanged(getHeight(), 0);
        }
    }

    /**
     * Reports the sheet's top and the half-expanded position in pixels, only while the sheet is
     * visible; for example, ratio 0.6 on a 2000px page gives 1200.
     */
    private void reportSheetOffset() {
        BookShelfPageListener listener = this.listener;
        if (listener != null && bottomSheetView.isShown()) {
            listener.onSheetOffsetChanged(bottomSheetView.getTop(),
                    (int) (bottomSheetBehavior.getHalfExpandedRatio() * getHeight()));
        }
    }

    /**
     * Resets the feed header and asks the view model to reload the feed.
     */
    public void notifySheetOffset() {
        syqHeader.resetHeader();
        viewModel.refreshSyq();
    }

    /**
     * The ratio leaves room for the shelf above the half-open sheet: 1 - area/height, where area
     * is 290dp for more than three books, otherwise 230dp, plus 52dp when the login tip shows. At
     * density 3 with the tip on a 2400px page: 1 - (870 + 156)/2400 ≈ 0.57.
     */
    private void setHalfExpandedRatio(int bookCount) {
        // No ratio is computed for an empty shelf, so the sheet keeps its current ratio.
        if (bookCount == 0) {
            return;
        }
        float areaHeight;
        int height;
        if (bookCount > 3) {
            areaHeight = (DensityUtils.dpToPx(getContext(), 290.0F) + getTopTipLoginHeight()) * 1.0f;
            height = getHeight();
        } else {
            areaHeight = (DensityUtils.dpToPx(getContext(), 230.0F) + getTopTipLoginHeight()) * 1.0f;
            height = getHeight();
        }
        float halfExpandedRatio = 1.0f - areaHeight / height;

        // Values outside (0, 1) are dropped; a page height of 0 makes area/height infinite, so the
        // ratio is negative and nothing is set.
        if (halfExpandedRatio <= 0 || halfExpandedRatio >= 1) {
            return;
        }

        if (Float.compare(bottomSheetBehavior.getHalfExpandedRatio(), halfExpandedRatio) != 0) {
            bottomSheetBehavior.setHalfExpandedRatio(halfExpandedRatio);
        }

        // The follow-up runs only when a host listener exists, 50ms later, so the sheet can lay
        // out with the new ratio before its offset and shadow position are read; it also stretches
        // the sheet to at least its parent's measured height.
        if (listener != null) {
            syqRecycler.postDelayed(
                    () -> {
                        if (!bottomSheetView.isShown()) {
                            return;
                        }
                        reportSheetOffset();
                        updateSyqBgVisibility();
                        updateTopShadowMargin(this, bottomSheetView.getTop());
                        ViewParent parent = bottomSheetView.getParent();
                        if (parent instanceof ViewGroup) {
                            bottomSheetView.setMinimumHeight(((ViewGroup) parent).getMeasuredHeight());
                        }
                    },
                    50L);
        }
    }

    /**
     * 显示登录提示条时返回其高度，否则返回0
     */
    private int getTopTipLoginHeight() {
        return viewModel.shouldShowLoginTip() ? DensityUtils.dpToPx(getContext(), 52.0F) : 0;
    }

    /**
     * Linear scan for the first LoginTip in the grid adapter; returns -1 when there is none.
     */
    private int getTopLoginItemIndex() {
        int itemSize = booksAdapter.getItemSize();
        for (int i = 0; i < itemSize; i++) {
            if (booksAdapter.getItem(i) instanceof LoginTip) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One-time setup of sheet style: set the flags, size the half-expanded ratio (posted until the
     * page has a height), and register the grid scroll listener and the sheet callback that keeps
     * the publish button, header, shadow and stats in step.
     */
    private void setSyqSheetStyle(final int bookCount) {
        Logger.debug("book_shelf", "bookCount= " + bookCount, true);
        syqSheetInitialized = true;
        syqSheetStyle = true;
        syqFeedStyle = false;
        if (getHeight() > 0) {
            setHalfExpandedRatio(bookCount);
        } else {
            post(() -> setHalfExpandedRatio(bookCount));
        }

        bottomSheetView.setVisibility(VISIBLE);

        booksRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // 书籍列表可滚动且开始滚动时收起 sheet
                if (newState != RecyclerView.SCROLL_STATE_IDLE
                        && (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1))) {
                    bottomSheetBehavior.setState(4);
                }
            }
        });

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Past half the slide range, the publish button fades in as the header's own
                // publish button fades out: slideOffset 0.75 gives entry alpha 0.5 and button
                // alpha 0.5, and at 1.0 the header leaves its publish-button mode.
                reportSheetOffset();
                if (bottomSheetView.isShown()) {
                    if (slideOffset <= 0.5f) {
                        publishEntry.setVisibility(GONE);
                    } else {
                        publishEntry.showEntry();
                        syqHeader.switchHeaderMode(true);
                        float entryAlpha = (slideOffset - 0.5f) * 2;
                        publishEntry.setAlpha(entryAlpha);
                        if (entryAlpha == 0) {
                            publishEntry.setVisibility(GONE);
                        }
                        float buttonAlpha = 1 - entryAlpha;
                        syqHeader.setPublishButtonAlpha(buttonAlpha);
                        if (buttonAlpha == 0) {
                            syqHeader.switchHeaderMode(false);
                        }
                    }
                    updateSyqBgVisibility();
                    updateTopShadowMargin(BookShelfNativePage.this, bottomSheet.getTop());
                } else {
                    // While the sheet is not shown, the shadow is hidden instead of moved.
                    hideTopShadow(BookShelfNativePage.this);
                }
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Pull-to-refresh is allowed only while the sheet is in state 4, where the feed
                // may also move between sheet and bottom container.
                if (newState == 4) {
                    toggleSyqContent(BookShelfNativePage.this);
                    refreshLayout.setEnableRefresh(true);
                } else {
                    refreshLayout.setEnableRefresh(false);
                }
                // State 3 shows the publish button, states other than 1, 2 and 3 hide it, and
                // states 1 and 2 leave it as onSlide set it; all of this only while the sheet
                // holds the feed.
                if (bottomSheetView.getChildCount() > 0) {
                    if (newState == 3) {
                        publishEntry.showEntry();
                        syqHeader.switchHeaderMode(false);
                    } else if (newState != 1 && newState != 2) {
                        publishEntry.setVisibility(GONE);
                        syqHeader.switchHeaderMode(true);
                    }
                }
                // Only states 3, 4 and 6 are recorded as settled sheet states, each with its own
                // stat report.
                if (newState == 3) {
                    recordSheetState(BookShelfNativePage.this, newState);
                    BookShelfStatHelper.reportStatusTwo();
                } else if (newState == 4) {
                    recordSheetState(BookShelfNativePage.this, newState);
                    BookShelfStatHelper.reportStatusThree();
                } else if (newState == 6) {
                    recordSheetState(BookShelfNativePage.this, newState);
                    BookShelfStatHelper.reportStatusOne();
                }
                if (newState == 0) {
                    BookShelfStatHelper.reportCommunitySlide();
                } else if (newState == 1) {
                    BookShelfStatHelper.markSlideStart();
                }
                // The feed adapter's recycler state is cleared after every sheet state change.
                clearSyqAdapterState(BookShelfNativePage.this);
            }
        });
    }

    /**
     * 根据书籍数量更新半展开比例
     */
    static void updateHalfRatioForData(BookShelfNativePage page, PairedListHolder data) {
        if (data == null) {
            return;
        }
        final int height = page.getHeight();
        if (height <= 0) {
            page.post(() -> updateHalfRatioForData(page, data));
            return;
        }
        int areaHeight;
        int topTipLoginHeight;
        if (data.getSecond().size() >= 3) {
            areaHeight = DensityUtils.dpToPx(page.getContext(), 290.0F);
            topTipLoginHeight = page.getTopTipLoginHeight();
        } else {
            areaHeight = DensityUtils.dpToPx(page.getContext(), 230.0F);
            topTipLoginHeight = page.getTopTipLoginHeight();
        }

        float ratio = 1.0f - (areaHeight + topTipLoginHeight) * 1.0f / height;
        if (ratio <= 0 || ratio >= 1) {
            return;
        }

        if (Float.compare(page.bottomSheetBehavior.getHalfExpandedRatio(), ratio) != 0) {
            page.bottomSheetBehavior.setHalfExpandedRatio(ratio);
        }
    }

    /**
     * Controls the top shadow: hidden in night mode, otherwise visible; topBarShown is set in both
     * cases, so theme changes re-check it.
     */
    private void updateSyqBgVisibility() {
        if (SkinHelper.isNightMode(SkinHelper.getSkinContext(getContext()))) {
            topShadow.setVisibility(GONE);
        } else {
            topShadow.setVisibility(VISIBLE);
        }
        topBarShown = true;
    }

    public void setCloudDriveTab(CloudDriveShelfTab tab) {
        this.cloudDriveTab = tab;
    }

    /**
     * Only the feed list is scrolled; the grid keeps its position.
     */
    public void scrollToTop() {
        syqRecycler.scrollToPosition(0);
        scrollOffset = 0;
    }

    /**
     * True only for a cloud-drive page whose selected tab is CLOUD_DRIVE.
     */
    public boolean isCloudDriveTabSelected() {
        return cloudDriveBookShelf && cloudDriveTab == CloudDriveShelfTab.CLOUD_DRIVE;
    }

    /**
     * Does nothing when the feed is empty or feed style is already active.
     */
    public void changeToSyqFeedStyle() {
        if (syqAdapter.getItemSize() == 0) {
            return;
        }

        if (syqFeedStyle) {
            return;
        }

        // Clearing the grid's minimum height lets it shrink to its content, so the inline feed
        // follows directly below it.
        booksRecycler.setMinimumHeight(0);
        BookShelfStatHelper.reportConfigMode(ConfigReader.getInt("bookShelfFeedStyle", -1), SyqStyleHelper.getFeedStyle());
        bottomContent.setVisibility(VISIBLE);
        syqFeedStyle = true;
        syqSheetStyle = false;
        refreshLayout.setEnableRefresh(true);

        // The container moves out of the sheet only when the sheet currently holds it.
        if (bottomSheetView.getChildCount() > 0) {
            moveSyqToBottomContent();
        }

        // syqFeedStyle is already true here, so the header indicator is hidden in feed style.
        syqHeader.setIndicatorVisible(!syqFeedStyle);
        //统计社区可见
        bottomContent.postDelayed(() -> {
            // The visibility stat is sent 100ms later, and only if the bottom container holds the
            // feed and its top is inside the page.
            if (bottomContent.getChildCount() > 0
                    && bottomContent.getTop() < getHeight()) {
                BookShelfStatHelper.reportStatusFour();
            }
        }, 100L);
        bottomSheetView.setVisibility(GONE);

        updateSheetLayout();
    }

    /**
     * Does nothing when the feed is empty or sheet style is already active.
     */
    public void changeToSheetStyle() {
        if (syqAdapter.getItemSize() == 0) {
            return;
        }

        if (syqSheetStyle) {
            return;
        }

        BookShelfStatHelper.reportConfigMode(ConfigReader.getInt("bookShelfFeedStyle", -1), SyqStyleHelper.getFeedStyle());
        // Posted so getHeight() is read after layout; the grid's minimum height becomes the page
        // height minus collapsedHeightDouble.
        post(() -> booksRecycler.setMinimumHeight(getHeight() - collapsedHeightDouble));
        if (syqSheetInitialized) {
            syqSheetStyle = true;
            syqFeedStyle = false;
        } else {
            // Only the first switch counts books (span size 1) and runs the full setup; later
            // switches just set the flags because the listeners are already in place.
            int itemSize = booksAdapter.getItemSize();
            int bookCount = 0;
            for (int i = 0; i < itemSize; i++) {
                // 当前 span 为 1 表示 item 为普通书籍类型
                if (shelfLayoutManager.getSpanSizeLookup().getSpanSize(i) == 1) {
                    bookCount++;
                }
            }
            setSyqSheetStyle(bookCount);
        }
        bottomContent.setVisibility(VISIBLE);
        bottomSheetView.setVisibility(VISIBLE);

        refreshLayout.setEnableRefresh(true);

        // Puts the container back into the sheet if it is not already there, then collapses the
        // sheet to state 4.
        restoreSyqToBottomSheet();

        // 重置 sheet 的位置至折叠状态
        bottomSheetBehavior.setState(4);
        BookShelfStatHelper.reportStatusThree();
        // A scrolled content layout has its scroll stopped and is moved to collapsedHeight.
        if (contentLayout.getScrollY() > 0) {
            contentLayout.abortScrolling(true);
            contentLayout.scrollTo(0, collapsedHeight);
        }
        reportSheetOffset();
    }

    /**
     * Hides the bottom container and gives the grid at least the page height in every case; the
     * rest runs only when a style is active and the feed is non-empty.
     */
    public void resetSyqStyle() {
        bottomContent.setVisibility(GONE);

        int height = getHeight();
        int minHeight = booksRecycler.getMinimumHeight();
        if (height > 0 && minHeight != height) {
            booksRecycler.setMinimumHeight(height);
        }

        if (!syqSheetStyle && !syqFeedStyle) {
            return;
        }

        if (syqAdapter.getItemSize() == 0) {
            return;
        }

        syqSheetStyle = false;
        syqFeedStyle = false;
        bottomSheetView.setVisibility(GONE);
        // Removing all views from the bottom container detaches the feed container, and the sheet
        // is hidden too, so no style is showing it.
        bottomContent.removeAllViews();

        refreshLayout.setEnableRefresh(true);
        contentLayout.setBottomScrollableViewFirstOnDown(false);

        topShadow.setVisibility(GONE);
        topBarShown = false;

        updateSheetLayout();
    }

    /**
     * Runs only when the bottom container is empty; the container is removed from the sheet first
     * because an Android view can have only one parent.
     */
    private void moveSyqToBottomContent() {
        if (bottomContent.getChildCount() == 0) {
            bottomSheetView.setVisibility(GONE);
            bottomSheetView.removeAllViews();
            bottomContent.addView(syqContainer);
            syqHeader.setIndicatorVisible(!syqFeedStyle);
            topShadow.setVisibility(GONE);
            topBarShown = false;
            // In feed style, a touch-down goes to the lower scrolling view first.
            contentLayout.setBottomScrollableViewFirstOnDown(syqFeedStyle);
        }
    }

    /**
     * The reverse move; runs only when the sheet is empty, and shows the indicator and shadow
     * again.
     */
    private void restoreSyqToBottomSheet() {
        if (bottomSheetView.getChildCount() == 0) {
            bottomSheetView.setVisibility(VISIBLE);
            bottomContent.removeAllViews();
            bottomSheetView.addView(syqContainer);
            syqHeader.setIndicatorVisible(true);
            updateSyqBgVisibility();
            contentLayout.setBottomScrollableViewFirstOnDown(false);
        }
    }

    /**
     * Reports a click through the page service, with fixed values and the current user id packed
     * into a NovelShareInfo, then opens the shelf mode settings dialog with the shared dispatcher.
     */
    public void openCommunitySetting() {
        String uid = LoginManager.getInstance().getUserId();

        HashMap<String, String> extras = new HashMap<>();
        extras.put("sq_user_id", uid);
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_book_shelf");
        builder.setBookTitle("community_setting_btn_clk");
        builder.setChapterTitle("page_book_shelf");
        builder.setChapterId("0");
        builder.setCoverUrl("0");
        builder.setAuthor("kknovel");
        builder.setSource("kknovel_shelf");
        builder.setExtras(extras);
        NovelShareInfo info = new NovelShareInfo(builder);

        NovelSDKEngine.getInstance()
                .getPageService()
                .trackClick(info);
        // 直接显示书架设置对话框
        BookShelfModeSettingView settingView = new BookShelfModeSettingView(SkinImageUtils.getSkinContext(getContext()));
        settingView.showModeSettingDialog(actionDispatcher);
    }

    /**
     * Clearing the field after dismiss lets the next showMergingDialog create a new dialog.
     */
    public void dismissLoadingDialog() {
        LoadingDialogApi dialog = loadingDialog;
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        loadingDialog = null;
    }

    /**
     * At most one merge dialog is kept; it is non-cancelable and appears only after a 500ms delay.
     */
    public void showMergingDialog() {
        if (loadingDialog != null) {
            return;
        }
        loadingDialog = ServiceLocator.getService(AdService.class).getAdContext(getContext());
        loadingDialog.setShowDelay(500);
        loadingDialog.setCancelable(false);
        loadingDialog.setEnabled(ServiceLocator.getService(AppAbilityApi.class).isSupported());
        loadingDialog.setText("书籍合并中...");
        loadingDialog.show();
    }

    /**
     * On true, parked feed data is replayed before parked shelf data by setting each stored
     * notifier's value, then both holders are cleared and the sketch view is hidden.
     */
    public void setCanRender(boolean canRender) {
        this.canRender = canRender;
        if (canRender) {
            PendingSyqData pendingSyqData = this.pendingSyqData;
            if (pendingSyqData != null) {
                ValueNotifier<ItemListState> callbackHolder = pendingSyqData.callbackHolder;
                if (callbackHolder != null) {
                    callbackHolder.setValue(this.pendingSyqData.pendingData);
                }
                this.pendingSyqData = null;
            }

            PendingBookShelfData pendingBookShelfData = this.pendingBookShelfData;
            if (pendingBookShelfData != null) {
                ValueNotifier<BookShelfResource<PairedListHolder>> callbackHolder = pendingBookShelfData.callbackHolder;
                if (callbackHolder != null) {
                    callbackHolder.setValue(this.pendingBookShelfData.pendingResource);
                }
                this.pendingBookShelfData = null;
            }
            sketchView.setVisibility(View.GONE);
        } else {
            // 丢弃未渲染的暂存数据
            pendingBookShelfData = null;
            pendingSyqData = null;
        }
    }

    /**
     * Only reports the publish click; this method opens nothing itself.
     */
    @Override
    public void onPublishClicked() {
        String uid = LoginManager.getInstance().getUserId();

        HashMap<String, String> extras = new HashMap<>();
        extras.put("sq_user_id", uid);

        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_kknovel_shelf");
        builder.setBookTitle("community_create_new_clk");
        builder.setChapterTitle("page_kknovel_shelf");
        builder.setChapterId("0");
        builder.setCoverUrl("0");
        builder.setAuthor("kknovel");
        builder.setSource("kknovel_shelf");
        builder.setExtras(extras);
        NovelShareInfo info = new NovelShareInfo(builder);

        NovelSDKEngine.getInstance()
                .getPageService()
                .trackClick(info);
    }

    /**
     * Unlike setCloudDriveTab, this reloads the shelf, and only when the tab actually changes.
     */
    public void setCloudDriveShelfSelectedTab(CloudDriveShelfTab tab) {
        if (tab == cloudDriveTab) {
            return;
        }
        cloudDriveTab = tab;
        viewModel.reloadShelf();
    }

    @Override
    public void onSimilarBooks(ShelfItem item) {
        // A single item goes to the same selection screen as a group.
        if (item == null || booksAdapter == null) {
            return;
        }
        ArrayList<ShelfItem> items = new ArrayList<>();
        items.add(item);
        openBookSelection("", items);
    }

    public void openGroupBookSelection(BookGroup group) {
        openBookSelection("", group.getBooks());
    }

    /**
     * Null items are skipped and a null list yields an empty selection; each entry carries the
     * book id and audio flag.
     */
    private void openBookSelection(String group, List<ShelfItem> items) {
        ArrayList<QuavaNexShelfSelectInfo> list = new ArrayList<>();
        if (items != null) {
            for (ShelfItem item : items) {
                if (item != null) {
                    QuavaNexShelfSelectInfo selectInfo = new QuavaNexShelfSelectInfo();
                    selectInfo.setBookId(item.getBookId());
                    selectInfo.setAudio(item.isAudioBook());
                    list.add(selectInfo);
                }
            }
        }
        SimilarBookHelper.open(group, list);
    }

    /**
     * The group itself is the item passed to the move dialog, and the shelf reloads when the
     * dialog's completion runnable runs.
     */
    public void showGroupMoveDialog(BookGroup tag) {
        ArrayList<Object> items2Move = new ArrayList<>();
        items2Move.add(tag);
        MoveToGroupDialogs.show(items2Move, new Runnable() {
            @Override
            public void run() {
                reloadShelfData(BookShelfNativePage.this);
            }
        });
    }

    public void disbandGroup(BookGroup tag) {
        // Creates and registers the shared manager when it is missing; the second check inside the
        // lock stops two callers from both creating one.
        BookShelfFacadeManager manager = BookShelfFacadeManager.getInstance();
        if (manager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                manager = BookShelfFacadeManager.getInstance();
                if (manager == null) {
                    manager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(manager);
                }
            }
        }
        manager.getFacade2().disbandGroupAsync(tag, new ResultCallback() {
            @Override
            public void onResult(@Nullable Object result) {
                // The toast and reload happen only for a Boolean true result; null or false
                // results show nothing.
                Boolean result2 = (Boolean) result;
                if (result2 != null && result2) {
                    ToastManager.getInstance().showToast("已解散分组", 0);
                    reloadShelfData(BookShelfNativePage.this);
                }
            }
        });

    }

    /**
     * Between onCreate and onDestroy, the page is registered for events and held by the stats
     * helper.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EventRegistry.register(this);
        BookShelfStatHelper.setNativePage(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BookShelfStatHelper.resetState();
        BookShelfStatHelper.clearNativePage();
        EventRegistry.unregister(this);
    }

    public boolean isCloudDriveBookShelf() {
        return cloudDriveBookShelf;
    }

    static void clearSyqAdapterState(BookShelfNativePage page) {
        BookShelfAdapter adapter = page.syqAdapter;
        if (adapter != null) {
            adapter.clearRecyclerState();
        }
    }

    /**
     * Once the grid has real content (taller than its top padding plus 1dp), the content layout
     * gets an exact height equal to the page height. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
     * both below any real height, so they are replaced too.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        int oldHeight = params.height;
        int booksHeight = booksRecycler.getHeight();
        int threshold = recyclerPaddingTop + DensityUtils.dpToPx(getContext(), 1.0F);
        if (oldHeight < getHeight() && booksHeight > threshold) {
            params.height = getHeight();
            contentLayout.setLayoutParams(params);

            // Any gap below the grid is filled by raising the bottom container's minimum height,
            // never lowering it: page 2000, grid 1200, bottom 500 gives a minimum of 800. When the
            // bottom container is hidden, the grid itself grows to the page height.
            if (bottomContent.getHeight() + booksHeight < params.height) {
                // 补齐 bottomContent 高度。
                bottomContent.setMinimumHeight(
                        Math.max(
                                params.height - booksHeight,
                                bottomContent.getMinimumHeight()));
                // bottomContent 隐藏时改为补齐书籍列表高度
                if (bottomContent.getVisibility() == GONE) {
                    booksRecycler.setMinimumHeight(params.height);
                }

            }
        }
    }

    public void onPostUpdated(@NonNull PostInfo post) {
        BookShelfSyqWatcher presenter = shelfPresenter;
        if (presenter != null) {
            // The post deleted from the community list ("deleteSyqPostItem") leaves the list and
            // the cached feed; every other post stays as it is.
            presenter.onPostAction(post, info -> TextUtils.equals(info.getPostId(), post.getPostId())
                    ? IPostAllActionWatcher.PostAction.ActionDelete : IPostAllActionWatcher.PostAction.ActionNone);
        }
    }

    /**
     * Feed refresh after an upload is skipped for the default style and before the first load
     * finishes.
     */
    @Override
    public void onUploadSuccess(String bizType, String fileGroup) {
        if (!SyqStyleHelper.isDefaultStyle() && !firstLoad) {
            viewModel.refreshSyq();
        }
    }

    /**
     * Adapters are refreshed only when dark mode changed, while backgrounds and night-mode
     * visibility are applied on every call.
     */
    public void onThemeChanged() {
        boolean isDarkChanged = lastDarkMode == null || lastDarkMode != SkinHelper.isDarkSkin(getContext());

        if (booksAdapter != null && isDarkChanged) {
            booksAdapter.notifyDataSetChanged();
        }
        final int cornerRadius = DensityUtils.dpToPx(getContext(), 20.0F);

        // Both the feed container and the sheet get a fresh background with two 20dp radii and two
        // square corners in color CO8.
        if (syqContainer != null) {
            syqContainer.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(
                    getContext().getResources().getColor(R.color.CO8),
                    cornerRadius, cornerRadius,
                    0, 0));
        }

        if (bottomSheetView != null) {
            bottomSheetView.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(
                    getContext().getResources().getColor(R.color.CO8),
                    cornerRadius, cornerRadius,
                    0, 0));
        }

        if (indicatorBg != null) {
            indicatorBg.setVisibility(SkinHelper.isNightMode(getContext()) ? GONE : VISIBLE);
        }

        if (syqBgImage != null) {
            syqBgImage.setVisibility(SkinHelper.isNightMode(getContext()) ? GONE : VISIBLE);
        }
        if (isDarkChanged) {
            syqAdapter.notifyDataSetChanged();
        }

        if (topBarShown) {
            updateSyqBgVisibility();
        }

        lastDarkMode = SkinHelper.isNightMode(getContext());
    }

    @Override
    public void onDeleteBook(ShelfItem book) {
        ArrayList<Object> books = new ArrayList<>();
        books.add(book);
        // The completion callback reports the deleted books (groups expanded) and reloads the
        // shelf whatever Boolean it receives.
        BookshelfDeleteHelper.showDeleteDialog(getContext(), shelfDetector, books, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                BookShelfTracer2.reportDeleteBooks(ShelfItemUtils.ungroupAll(books));
                reloadShelfData(BookShelfNativePage.this);
            }
        });
    }

    /**
     * The rename dialog stays open until renameGroupAsync reports true; the shared manager is
     * created on demand the same way as in disbandGroup.
     */
    public void showGroupRenameDialog(BookGroup group) {
        CreateGroupDialog dialog =
                new CreateGroupDialog(getContext(), "重命名分组", group.getGroupName(), "确定", "取消");
        dialog.setCallback(new CreateGroupDialog.NameConfirmCallback() {
            @Override
            public void onConfirm(String str) {
                BookShelfFacadeManager manager = BookShelfFacadeManager.getInstance();
                if (manager == null) {
                    synchronized (BookShelfFacadeManager.getLock()) {
                        manager = BookShelfFacadeManager.getInstance();
                        if (manager == null) {
                            manager = new BookShelfFacadeManager(null);
                            BookShelfFacadeManager.setInstance(manager);
                        }
                    }
                }
                manager.getFacade2().renameGroupAsync(group.getGroupName(), str, new ResultCallback() {
                    @Override
                    public void onResult(@Nullable Object result) {
                        Boolean result2 = (Boolean) result;
                        if (result2 != null && result2) {
                            ToastManager.getInstance().showToast("修改成功", 0);
                            dialog.dismiss();
                            reloadShelfData(BookShelfNativePage.this);
                        }
                    }
                });

            }
        });
        dialog.show();
    }

    public BookShelfAdapter getSyqAdapter() { return syqAdapter; }

    public LifecycleDispatcher getActionDispatcher() {
        return actionDispatcher;
    }

    @Override
    public void onMoveToGroup(ShelfItem book) {
        ArrayList<Object> items2Move = new ArrayList<>();
        items2Move.add(book);
        MoveToGroupDialogs.show(items2Move, new Runnable() {
            @Override
            public void run() {
                reloadShelfData(BookShelfNativePage.this);
            }
        });
    }

    @Override
    public void onOpenBook(ShelfItem book) {
        // Without a host listener, neither the open nor the click stat happens.
        BookShelfPageListener listener = this.listener;
        if (listener != null) {
             listener.onItemClick(book);
             BookShelfStatHelper.reportNovelClick(book);
        }
    }

    static void reloadShelfData(BookShelfNativePage page) {
        page.viewModel.reloadShelf();
    }

    /**
     * The previous state is updated only on a real change: 4 then 3 gives previous 4 and current
     * 3, and a repeated 3 leaves both as they are.
     */
    static void recordSheetState(BookShelfNativePage page, int newState) {
        int current = page.bottomSheetState;
        if (newState != current) {
            page.previousSheetState = current;
            page.bottomSheetState = newState;
        }
    }

    static BottomSheetBehavior getBottomSheetBehavior(BookShelfNativePage page) {
        return page.bottomSheetBehavior;
    }

    public boolean isSyqFeedStyle() {
        return syqFeedStyle;
    }

    public boolean isSyqSheetStyle() {
        return syqSheetStyle;
    }

    /**
     * 折叠状态下按内容滚动位置在 sheet 与底部容器间切换书友圈
     */
    static void toggleSyqContent(BookShelfNativePage page) {
        // Runs only in sheet style with the sheet in state 4. With collapsedHeight 200, a scrollY
        // of 250 moves the feed out of the sheet, and a scrollY of 100 brings it back.
        if (page.syqSheetStyle && page.bottomSheetBehavior.getState() == 4) {
            int childCount = page.bottomSheetView.getChildCount();
            int collapsedHeight = page.collapsedHeight;
            if (childCount > 0) {
                if (page.contentLayout.getScrollY() >= collapsedHeight) {
                    page.moveSyqToBottomContent();
                }
            } else if (page.contentLayout.getScrollY() < collapsedHeight) {
                page.restoreSyqToBottomSheet();
            }
        }
    }

    /**
     * Static dialog button handlers: the retry handler asks the view model to sync cloud bookmarks
     * again and then dismisses, and the others only dismiss.
     */
    public static void onCloudSyncFailedRetry(BookShelfNativePage outer, DialogInterface dialog, int which) {
        outer.retryCloudSyncDialog(dialog, which);
    }

    private void retryCloudSyncDialog(DialogInterface dlg, int which) {
        viewModel.syncCloudBookmarks();
        dlg.dismiss();
    }

    public static void onCloudSyncFailedDismiss(DialogInterface dialog, int which) {
        dismissCloudSyncFailedDialog(dialog, which);
    }

    private static void dismissCloudSyncFailedDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Merge retry calls mergeBooks with the same request and ignoreOnOpen flag, passing false as
     * the second argument, then dismisses.
     */
    public static void onMergeRetryClick(BookShelfNativePage outer, ShelfDiffResult request, boolean ignoreOnOpen, DialogInterface dialog, int which) {
        outer.retryMergeFailed(request, ignoreOnOpen, dialog, which);
    }

    /**
     * 重新发起书籍合并
     */
    private void retryMergeFailed(ShelfDiffResult request, boolean ignoreOnOpen, DialogInterface dlg, int which) {
        viewModel.mergeBooks(request, false, ignoreOnOpen);
        dlg.dismiss();
    }

    public static void onMergeFailedDismiss(DialogInterface dialog, int which) {
        dismissMergeFailedDialog(dialog, which);
    }

    private static void dismissMergeFailedDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onNoOpenCloudSyncDismiss(DialogInterface dialog, int which) {
        dismissNoOpenCloudSyncDialog(dialog, which);
    }

    private static void dismissNoOpenCloudSyncDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Keeps the shadow 20dp above the given top; at density 3 a sheet top of 1000 gives a margin
     * of 940.
     */
    static void updateTopShadowMargin(BookShelfNativePage page, int sheetTop) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) page.topShadow.getLayoutParams();
        params.topMargin = sheetTop - DensityUtils.dpToPx(page.getContext(), 20.0F);
        page.topShadow.setLayoutParams(params);
    }

    /**
     * 书友圈数据就绪后刷新列表并切换展示样式
     */
    static void runSyqFeedUpdate(BookShelfNativePage page, ItemListState state) {
        // Runs once the feed recycler is ready. A non-empty state replaces the items, turns
        // load-more on and applies the configured style; a null or empty state clears the list,
        // turns load-more off and leaves the current style in place.
        ViewRunner.runWhenReady(page.syqRecycler, new Runnable() {
            @Override
            public void run() {
                Logger.debug("book_shelf", "刷新书友圈，样式：" + SyqStyleHelper.getFeedStyle(), true);
                if (state != null && state.getItems() != null && !state.getItems().isEmpty()) {
                    Logger.debug("book_shelf", "刷新书友圈，成功获取到数据", true);
                    page.syqAdapter.setItems(state.getItems());
                    page.syqAdapter.getLoadMoreAdapter().setLoadMoreEnabled(true);
                    page.syqSourceType = 1;
                    page.curSyqFromCache = state.isEnabled();
                    Logger.debug("BookShelfMonitor", "curSyqFromCache = " + page.curSyqFromCache, true);
                    if (SyqStyleHelper.isSheetStyle()) {
                        page.changeToSheetStyle();
                        page.refreshLayout.setEnableRefresh(true);
                        BookShelfStatHelper.reportStatusThree();
                    } else {
                        page.changeToSyqFeedStyle();
                    }
                } else {
                    Logger.debug("book_shelf", "刷新书友圈，没有数据", true);
                    page.syqAdapter.setItems(null);
                    page.syqAdapter.getLoadMoreAdapter().setLoadMoreEnabled(false);
                    page.refreshLayout.setEnableRefresh(true);
                }
            }
        });
    }

    /**
     * Book counting and ratio sizing happen only in sheet style, while the header offset is
     * reported in every case.
     */
    static void refreshHalfExpandedRatio(BookShelfNativePage page) {
        if (page.syqSheetStyle) {
            int itemSize = page.booksAdapter.getItemSize();
            int bookCount = 0;
            for (int i = 0; i < itemSize; i++) {
                if (page.shelfLayoutManager.getSpanSizeLookup().getSpanSize(i) == 1) {
                    bookCount++;
                }
            }
            page.setHalfExpandedRatio(bookCount);
        }
        page.updateSheetLayout();
    }

    static void applyHalfExpandedRatio(BookShelfNativePage page, int bookCount) {
        page.setHalfExpandedRatio(bookCount);
    }

    static void hideTopShadow(BookShelfNativePage page) {
        page.topShadow.setVisibility(View.GONE);
        page.topBarShown = false;
    }

    static void updateTopShadow(BookShelfNativePage page) {
        page.updateSyqBgVisibility();
    }

    static void notifyBooksChanged(BookShelfNativePage page, List list) {
        BookShelfPageListener listener = page.listener;
        if (listener != null) {
            listener.onBooksUpdated(list);
        }
    }

    static void refreshSheetLayout(BookShelfNativePage page) {
        page.updateSheetLayout();
    }

    static void dispatchSheetOffset(BookShelfNativePage page) {
        page.reportSheetOffset();
    }

    static int findTopLoginItemIndex(BookShelfNativePage page) {
        return page.getTopLoginItemIndex();
    }

    /**
     * Static accessors and setters for the page's package helpers; they read or store the fields
     * directly, with no side effects.
     */
    static ConcatScrollLayout getContentLayout(BookShelfNativePage page) {
        return page.contentLayout;
    }

    static boolean isCurSyqFromCache(BookShelfNativePage page) {
        return page.curSyqFromCache;
    }

    static FrameLayout getBottomSheetView(BookShelfNativePage page) {
        return page.bottomSheetView;
    }

    static FrameLayout getBottomContent(BookShelfNativePage page) {
        return page.bottomContent;
    }

    static boolean isFirstLoad(BookShelfNativePage page) {
        return page.firstLoad;
    }

    static boolean isSheetStyleActive(BookShelfNativePage page) {
        return page.syqSheetStyle;
    }

    static ImageView getSyqBgImage(BookShelfNativePage page) {
        return page.syqBgImage;
    }

    static int getPreviousSheetState(BookShelfNativePage page) {
        return page.previousSheetState;
    }

    static boolean isRenderEnabled(BookShelfNativePage page) {
        return page.canRender;
    }

    static boolean isCloudDriveShelf(BookShelfNativePage page) {
        return page.cloudDriveBookShelf;
    }

    static int getBottomSheetState(BookShelfNativePage page) {
        return page.bottomSheetState;
    }

    static PostPublishEntryView getPublishEntry(BookShelfNativePage page) {
        return page.publishEntry;
    }

    static BookShelfFeedAdapter getBooksAdapter(BookShelfNativePage page) {
        return page.booksAdapter;
    }

    static SmartRefreshLayout getRefreshLayout(BookShelfNativePage page) {
        return page.refreshLayout;
    }

    static RecyclerView getBooksRecycler(BookShelfNativePage page) {
        return page.booksRecycler;
    }

    static int getSelectedSyqPosition(BookShelfNativePage page) {
        return page.selectedSyqPosition;
    }

    static RecyclerView getSyqRecycler(BookShelfNativePage page) {
        return page.syqRecycler;
    }

    static int getScrollOffset(BookShelfNativePage page) {
        return page.scrollOffset;
    }

    static BookShelfAdapter peekSyqAdapter(BookShelfNativePage page) {
        return page.syqAdapter;
    }

    static int getSyqSourceType(BookShelfNativePage page) {
        return page.syqSourceType;
    }

    static PostFeedHeaderView getSyqHeader(BookShelfNativePage page) {
        return page.syqHeader;
    }

    static int getSyqState(BookShelfNativePage page) {
        return page.syqState;
    }

    static BookShelfPageEventHandler getSyqActionListener(BookShelfNativePage page) {
        return page.syqActionListener;
    }

    static BookShelfViewModel getViewModel(BookShelfNativePage page) {
        return page.viewModel;
    }

    static void setCurSyqFromCache(BookShelfNativePage page, boolean fromCache) {
        page.curSyqFromCache = fromCache;
    }

    static void setFirstLoad(BookShelfNativePage page, boolean firstLoad) {
        page.firstLoad = firstLoad;
    }

    static void setPendingSyqData(BookShelfNativePage page, PendingSyqData data) {
        page.pendingSyqData = data;
    }

    static void setPendingBookShelfData(BookShelfNativePage page, PendingBookShelfData data) {
        page.pendingBookShelfData = data;
    }

    static void setSelectedSyqPosition(BookShelfNativePage page, int position) {
        page.selectedSyqPosition = position;
    }

    static void setScrollOffset(BookShelfNativePage page, int offset) {
        page.scrollOffset = offset;
    }

    static void setSyqSourceType(BookShelfNativePage page, int type) {
        page.syqSourceType = type;
    }

    static void setSyqState(BookShelfNativePage page, int state) {
        page.syqState = state;
    }
}
