/*
 * A tab page that hosts a full-screen short-video flow container and its presenter, and rebuilds
 * both when the container reports it has been released. Lifecycle callbacks from the tab host and
 * the window (select and unselect, show and hide, destroy, detach) save the current item and the
 * auto-play flag, then work out whether the container should show: it shows only while the page is
 * both visible and selected. The first page of articles loads either during construction or after
 * a delay posted on the main-thread handler, and selecting the tab cancels that delay and loads at
 * once. Touch-intercept rectangles, given as fractions of the container size, are scaled to pixels
 * and handed to an interceptor that is installed on the outermost ancestor providing touch
 * interception.
 */
package com.alrivik.feature.readingcenter.novel.bookstore;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.ucweb.common.util.thread.ThreadManager;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.feature.solvirex.QkSolviRexContainer;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.stat.SolviRexStat;
import com.ucweb.common.util.msg.MessageDef;

import java.util.List;
import java.util.Map;

import feedcache.FeedModelCache;
import initopt.ArticleInitSwitch;
import messaging.MessageCenter;
import servicehub.ServiceHub;
import statusbar.StatusBarListener;
import novel.tab.NovelTabView;
import novel.tab.NovelTabInfo;
import solvirex.page.SolviRexLog;
import app.solvirex.SolviRexPresenter;

public class MiniVideoNativePage extends ConstraintLayout implements NovelTabView {

    /**
     * Replaced by ensureContainerAlive when released; every instance is built by
     * createFlowContainer and added through addContainerView.
     */
    private QkSolviRexContainer flowContainer;
    // 标识视频流最后一次播放的位置
    private int lastPosition = 0;
    private Context context;
    private NovelTabInfo tabInfo;
    private SolviRexPresenter presenter;
    /**
     * Read back from the presenter before it is replaced or hidden, and applied to each new
     * presenter in createPresenter.
     */
    private boolean autoPlay = true;
    private boolean pageVisible = true;
    private boolean selected = false;
    private touch.intercept.TouchInterceptProvider touchInterceptHost;
    private touch.intercept.TouchRegionInterceptor touchInterceptor = new touch.intercept.TouchRegionInterceptor();
    /**
     * Fractions of the container's width and height, set only by updateSectionRects with a
     * non-empty list.
     */
    private List<RectF> interceptRects;
    private String tabTag = "";
    /**
     * Set after the first loadFirstPage call; initFirstArticles still reloads while the
     * presenter's list is empty.
     */
    private boolean articlesInitialized = false;
    /**
     * Reset to false whenever the container is rebuilt, so onSelected2 will apply the rectangles
     * again.
     */
    private boolean rectsApplied = false;

    /**
     * Makes the performance stat start only on the first selection.
     */
    private boolean statsStarted = false;

    /**
     * Bound to the main looper; carries the delayed initRunnable, which is removed on selection
     * and on detach.
     */
    private Handler handler;

    /**
     * Resolved lazily and reused by every presenter built afterwards.
     */
    private miniseries.MiniSeriesFeedModel feedModel;

    public MiniVideoNativePage(@NonNull Context context, NovelTabInfo tabInfo) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.tabInfo = tabInfo;
        // The container must exist before initPresenter, because the presenter is built around
        // flowContainer.
        initFlowContainer();
        initPresenter();
    }

    private void initFlowContainer() {
        flowContainer = createFlowContainer();
        addContainerView(flowContainer);

        setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.ignore_skin_changed_CO9, null));
    }

    private void initPresenter() {
        ULog.i("MiniVideoNativePage", "initPresenter() called");

        // No earlier presenter or position exists yet, so nothing is captured and no close message
        // is sent.
        createPresenter(false);

        ULog.i("MiniVideoNativePage", "initFirstArticlesWithOptSwitch ");
        if (!ArticleInitSwitch.isDelayEnabled()) {
            ULog.i("MiniVideoNativePage", "initFirstArticlesWithOptSwitch false ");
            initFirstArticles2(true);
        } else {
            ULog.i("MiniVideoNativePage", "initFirstArticlesWithOptSwitch true ");
            // Deferred load; onSelected2 cancels it and loads directly, so it only runs if the tab
            // is not selected before the delay ends.
            handler.postDelayed(initRunnable, ArticleInitSwitch.getDelayMillis());
        }
    }

    /**
     * With force set, the auto-play flag is read from the presenter being replaced and a close
     * message is sent for it before the field is overwritten; every call then broadcasts a create
     * message for the new presenter.
     */
    private void createPresenter(boolean force) {
        if (force) {
            captureLastPosition();
            capturePlaybackState();
        }
        if (force && presenter != null) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_CLOSE_QK_VIDEO_FLOW_CONTAINER, 0, 0, presenter);
        }
        miniseries.MiniSeriesFeedModel feedModel = getMiniSeriesFeedModel();
        presenter = new SolviRexPresenter(flowContainer, NovelDispatchManager.getInstance().getWindowManager(), feedModel);
        presenter.setAutoPlayEnabled(autoPlay);
        flowContainer.setPresenter(presenter);
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_CREATE_QK_VIDEO_FLOW_CONTAINER, 0, 0, presenter);
    }

    @Override
    public void onPageResume2() {
        SolviRexLog.log("MiniVideoNativePage", "onPageResume() called");
        pageVisible = true;
        if (selected) {
            // Rebuilds a released container before visibility is worked out again.
            ensureContainerAlive();
        }
        updateContainerShowing();
    }

    @Override
    public void onPageShow() {
        onPageResume2();
    }

    @Override
    public void onPageHide() {
        SolviRexLog.log("MiniVideoNativePage", "onPagePause() called");
        // Saved before hiding so a later rebuild can restore the item and auto-play flag.
        captureLastPosition();
        capturePlaybackState();
        pageVisible = false;
        updateContainerShowing();
    }

    @Override
    public void onPageDestroy() {
        SolviRexLog.log("MiniVideoNativePage", "onPageDestroy() called");
        SolviRexStat.sInstance.trackEvent("pf_fd_dest");
        captureLastPosition();
        capturePlaybackState();
        // Closes the presenter through the message center; the views stay attached.
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_CLOSE_QK_VIDEO_FLOW_CONTAINER, 0, 0, presenter);
    }

    public void onPageIdle() {

    }

    @Override
    public void updateRects(int i, Map<String, Rect> map) {
    }

    /**
     * A bookstore tag forces immersive mode only while selected, ai-park and comic-video tags
     * always force it, and any other tag clears it. Example: "tag_bookstore" while unselected
     * skips the first branch, fails the second test and turns it off, unless the dark skin keeps
     * it on.
     */
    public void onTagChanged(String tag) {
        tabTag = tag;
        if (selected && !TextUtils.isEmpty(tag) && TextUtils.equals(tabTag, "tag_bookstore")) {
            setStatusBarImmersiveMode(true);
            return;
        }
        if (!TextUtils.isEmpty(tabTag) && (TextUtils.equals(tabTag, "tag_ai_park") || TextUtils.equals(tabTag, "tag_comic_video"))) {
            setStatusBarImmersiveMode(true);
        } else {
            setStatusBarImmersiveMode(false);
        }
    }

    @Override
    public boolean getSelectedState() {
        return selected;
    }

    @Override
    public void setContentMarginTop(int i) {

    }

    // The tab host selects and unselects the page through setSelectedState.
    @Override
    public void setSelectedState(boolean selected) {
        if (selected) {
            // manual is false because this selection comes from the host and not from a user
            // action.
            onSelected2(false);
        } else {
            onUnSelected2();
        }
    }

    /** Reloads the first page of the flow when it holds no articles yet. */
    @Override
    public void refresh() {
        initFirstArticles();
    }

    public void onSelected2(boolean manual) {
        SolviRexLog.log("MiniVideoNativePage", "onSelected() called with: manual = [" + manual + "]");
        // The stat start and its first step are recorded once for the page's lifetime.
        if (!statsStarted) {
            statsStarted = true;
            VideoBookStoreNativePagePerformanceStat.getInstance().start();
            VideoBookStoreNativePagePerformanceStat.getInstance().recordStep("step_init_web_page");
        }

        selected = true;
        // Drops any pending delayed load so that selection does not trigger a second one.
        handler.removeCallbacks(initRunnable);
        ensureContainerAlive();
        // false skips the deferred-refresh check, so selecting always tries to load.
        initFirstArticles2(false);
        if (!rectsApplied) {
            // Covers rectangles that arrived while unselected, which applyInterceptRects ignored
            // at that time.
            applyInterceptRects(interceptRects);
        }
        SolviRexStat.sInstance.trackEvent("pg_fd_show");
        updateContainerShowing();
        setImmersiveMode(true);
        attachTouchInterceptLater();
    }

    public void onUnSelected2() {
        SolviRexLog.log("MiniVideoNativePage", "onUnSelected() called");
        SolviRexStat.sInstance.trackEvent("pf_fd_hide");
        // Saved before selected turns false so a rebuild during a later selection can resume here.
        captureLastPosition();
        capturePlaybackState();
        selected = false;
        updateContainerShowing();
        setImmersiveMode(false);
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Matched by unregister in onDetachedFromWindow.
        ServiceHub.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        captureLastPosition();
        capturePlaybackState();
        if (flowContainer != null) {
            // Passes a window-state code to the container when the page leaves the window.
            flowContainer.onWindowStateChange((byte) 13);
        }
        handler.removeCallbacks(initRunnable);
        ServiceHub.unregister(this);
    }

    private void captureLastPosition() {
        // No container yet, so the saved position is kept as it is.
        if (flowContainer == null) {
            return;
        }
        int current = flowContainer.getCurrentItem();
        // A negative item index is ignored and the previous position is kept.
        if (current >= 0) {
            lastPosition = current;
        }
        SolviRexLog.log("MiniVideoNativePage", "captureLastVideoPosition: " + lastPosition);
    }

    private void capturePlaybackState() {
        if (presenter == null) {
            return;
        }
        autoPlay = presenter.isAutoPlayEnabled();
        SolviRexLog.log("MiniVideoNativePage", "capturePlaybackState autoPlaying: " + autoPlay);
    }

    private void ensureContainerAlive() {
        // A live container needs no rebuild, so the method returns at once.
        if (flowContainer != null && !flowContainer.isReleased()) {
            return;
        }
        SolviRexLog.log("MiniVideoNativePage", "ensureContainerAlive rebuild, lastPosition: " + lastPosition + ", oldContainer: " + flowContainer);
        View oldContainer = flowContainer;
        // The old view is removed only if it is still this page's child, so a container that was
        // moved elsewhere is left alone.
        if (oldContainer != null && oldContainer.getParent() == this) {
            removeView(oldContainer);
        }
        flowContainer = createFlowContainer();
        addContainerView(flowContainer);
        createPresenter(true);
        restoreLastPositionAfterRecreate();
        // Cleared so that the new container receives the rectangles, which are applied again right
        // away.
        rectsApplied = false;
        applyInterceptRects(interceptRects);
    }

    private void restoreLastPositionAfterRecreate() {
        if (flowContainer == null || presenter == null) {
            return;
        }
        List<QkVideoPlayArticle> articles = presenter.getArticles();
        if (articles == null || articles.isEmpty()) {
            return;
        }
        // Clamped into the article range. Example: lastPosition 7 with 5 articles gives index 4; a
        // negative value gives 0.
        int targetIndex = Math.max(0, Math.min(lastPosition, articles.size() - 1));
        lastPosition = targetIndex;
        flowContainer.restoreCurrentItem(lastPosition);
    }

    private void initFirstArticles2(boolean needJudgeBoot) {
        ULog.i("MiniVideoNativePage", "initFirstArticlesWithBoot needJudgeBoot " + needJudgeBoot);
        // Only the construction path passes true; it skips loading while the bookstore refresh is
        // deferred.
        if (needJudgeBoot && BookStoreState.isRefreshDeferred()) {
            return;
        }
        initFirstArticles();
    }

    private void initFirstArticles() {
        ULog.i("MiniVideoNativePage", "initFirstArticles() called mPresenter " + presenter + " mIsArticlesInit " + articlesInitialized);
        if (presenter == null) {
            return;
        }
        List<QkVideoPlayArticle> articles = presenter.getArticles();
        boolean hasArticles = articles != null && !articles.isEmpty();
        // Example: flagged and holding articles returns early; flagged but empty loads the first
        // page again.
        if (articlesInitialized && hasArticles) {
            return;
        }
        presenter.loadFirstPage();
        articlesInitialized = true;
    }

    private final Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            ULog.i("MiniVideoNativePage", "INIT_RUN() called");
            if (!articlesInitialized) {
                // Recorded only when the delayed run is the first load.
                VideoBookStoreNativePagePerformanceStat.getInstance().markInitDelay();
            }
            initFirstArticles2(false);
        }
    };

    private void attachTouchIntercept() {
        ViewParent parent = getParent();
        // The walk goes on to the root, so a later match replaces an earlier one and the outermost
        // provider wins.
        while (parent != null) {
            if (parent instanceof touch.intercept.TouchInterceptProvider) {
                touchInterceptHost = (touch.intercept.TouchInterceptProvider) parent;
            }
            parent = parent.getParent();
        }
        touch.intercept.TouchInterceptProvider host = touchInterceptHost;
        if (host != null) {
            host.setTouchInterceptImpl(touchInterceptor);
        }
    }

    private void applyInterceptRects(List<RectF> rectFS) {
        // Returns early while unselected or before any rectangles arrive; rectsApplied stays false
        // so selection retries.
        if (!selected || interceptRects == null) {
            return;
        }
        // A fresh interceptor drops rectangles keyed for an older container.
        touchInterceptor = new touch.intercept.TouchRegionInterceptor();
        attachTouchIntercept();
        // A width of 0 means the container is not laid out yet, so the scaling is posted to run
        // later instead of producing empty rectangles.
        if (flowContainer.getWidth() == 0) {
            flowContainer.post(() -> dispatchRectsToInterceptor(interceptRects));
        } else {
            dispatchRectsToInterceptor(interceptRects);
        }
        // Set even on the posted path, before the rectangles are actually dispatched.
        rectsApplied = true;
    }

    private void updateContainerShowing() {
        // Showing needs both flags; hiding or unselecting is enough to stop the container.
        boolean visible = pageVisible && selected;
        if (visible) {
            ensureContainerAlive();
        }
        if (flowContainer != null) {
            flowContainer.setShowing(visible);
        }
        if (pageVisible && selected) {
            attachTouchInterceptLater();
        }
    }

    private void attachTouchInterceptLater() {
        // A host found earlier gets the current interceptor at once; otherwise the ancestor search
        // runs later on the UI thread.
        if (touchInterceptHost != null) {
            touchInterceptHost.setTouchInterceptImpl(touchInterceptor);
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    attachTouchIntercept();
                }
            });
        }
    }

    private miniseries.MiniSeriesFeedModel getMiniSeriesFeedModel() {
        if (feedModel == null) {
            // A cached mini-series model is reused; any other cached type is ignored and a new
            // model is made.
            feedbase.BaseFeedModel cachedModel = FeedModelCache.getInstance().getCachedModel();
            if (cachedModel instanceof miniseries.MiniSeriesFeedModel) {
                feedModel = (miniseries.MiniSeriesFeedModel) cachedModel;
            } else {
                feedModel = createMiniSeriesFeedModel();
                // The entry and source URLs are cleared once createMiniSeriesFeedModel has copied
                // them into the new model.
                BookStoreState.setEntryUrl("");
                BookStoreState.setSourceUrl("");
            }
        }
        // The feed source and refresh type are set on every call, including for a cached model.
        feedModel.setFeedSource(BookStoreState.getShuaSource());
        feedModel.setRefreshType("drama_refresh");
        return feedModel;
    }

    private miniseries.MiniSeriesFeedModel createMiniSeriesFeedModel() {
        miniseries.MiniSeriesFeedModel feedModel = new miniseries.MiniSeriesFeedModel();
        feedModel.setPendingFeedId(BookStoreState.getEntryUrl());
        feedModel.setPendingFeedExtra(BookStoreState.getSourceUrl());
        return feedModel;
    }

    private void setImmersiveMode(boolean open) {
        if (open) {
            ServiceHub.get(immersive.ImmersiveService.class).enterImmersiveMode();
            setStatusBarImmersiveMode(true);
        } else {
            ServiceHub.get(immersive.ImmersiveService.class).exitImmersiveMode();
            setStatusBarImmersiveMode(false);
        }
    }

    private void setStatusBarImmersiveMode(boolean immersiveMode) {
        StatusBarListener listener = new StatusBarListener(getContext());
        // A dark skin keeps the status bar immersive even when immersive mode is turned off.
        listener.setImmersive(immersiveMode || SkinHelper.isDarkSkin(SkinHelper.getCurrentSkin()));
        StatusBarManager.getInstance().getController().update(listener);
    }

    private void dispatchRectsToInterceptor(List<RectF> rectFS) {
        int width = flowContainer.getWidth();
        int height = flowContainer.getHeight();
        for (int i = 0; i < rectFS.size(); i++) {
            RectF rectF = rectFS.get(i);
            // Fractions are scaled by the container size and truncated by the cast. Example: left
            // 0.1 with width 1080 gives 108.
            int left = (int)(rectF.left * width);
            int right = (int)(rectF.right * width);
            int top = (int)(rectF.top * height);
            int bottom = (int)(rectF.bottom * height);
            // Keys are list indices, so dispatching the same list again overwrites the same
            // entries.
            touchInterceptor.setRect(String.valueOf(i), left, top, right, bottom);
        }
    }

    private QkSolviRexContainer createFlowContainer() {
        return new QkSolviRexContainer(getContext(), NovelDispatchManager.getInstance().getCurrentWindow());
    }

    private void addContainerView(@NonNull QkSolviRexContainer container) {
        // Fills the page and is pinned to all four parent edges.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        layoutParams.startToStart = LayoutParams.PARENT_ID;
        layoutParams.endToEnd = LayoutParams.PARENT_ID;
        addView(container, layoutParams);
    }

    @Override
    public void updateSectionRects(@NonNull String sceneTag, @NonNull List<RectF> rectFS) {
        // Only the mini-series scene is handled; an empty list is ignored and the previous
        // rectangles stay in place.
        if ("bookstore.miniSeriesFeed".equals(sceneTag) && !rectFS.isEmpty()) {
            interceptRects = rectFS;
            applyInterceptRects(interceptRects);
        }
    }


}
