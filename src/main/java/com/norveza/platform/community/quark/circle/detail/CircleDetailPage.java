/*
 * Shows one community circle's detail screen: a collapsing header built from the loaded circle
 * data, an optional notice and pinned-post block, and a section tab page that scrolls beneath it.
 * Every load goes through loadData, which asks the repository for the detail and, on a valid
 * online result, either renders at once or parks the whole render in pendingRenderTask until
 * setCanRenderView(true). A render rebuilds the app bar, and a colour callback handed to the
 * header finishes the page: it may show a one-time join guide, reveals the publish button and
 * builds or updates the tab page. Later dispatcher events (post published, deleted, pinned list or
 * join state changed) patch the cached circleInfo and the affected widgets without reloading. Skin
 * changes recolour the views already built, and page visibility drives paired show and hide
 * tracking events.
 */
package com.norveza.platform.community.quark.circle.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.google.android.material.appbar.AppBarLayout;
import com.bririlin.browser.R;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.circle.detail.guide.CircleDetailGuide;
import com.norveza.platform.community.quark.circle.detail.helper.CircleDetailHeaderColorHelper;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailRepository;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailSortType;
import com.norveza.platform.community.quark.circle.detail.repository.CircleNoticeInfo;
import com.norveza.platform.community.quark.circle.detail.widgets.CircleDetailActionBar;
import com.norveza.platform.community.quark.circle.detail.widgets.CircleDetailHeaderWidget;
import com.norveza.platform.community.quark.circle.detail.widgets.CircleDetailNoticeWidget;
import com.norveza.platform.community.quark.circle.detail.widgets.CircleDetailStickyPostWidget;
import com.norveza.platform.community.quark.circle.detail.widgets.CircleDetailTopicShowView;
import com.norveza.platform.community.quark.circle.mine.history.BrowserCircleHistoryRepo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleSectionType;
import com.norveza.platform.community.quark.circle.repository.service.CircleSection;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.skeleton.LinkageCeilingPage;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ExpandableTextView;
import com.norveza.platform.widgets.ImageWidget;
import com.uc.application.novel.community.CircleDetailWindow;

import circle.CircleEnterStatusListener;
import community.AIGen2WidgetManager;
import postwatcher.AiModelConfigManager;
import postwatcher.BackupDevice;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import dispatch.EventDispatcher;
import app.monitor.ViewLayoutUtil;
import monitor.DetailLoadTracker;

import app.circle3.CircleEntryGuard;
import theme.SkinRefreshable;
import locator.ServiceLocator;
import app.service.api.EventService;
import stateview.StateView;
import template.TemplateDecorateView;
import b60.SkinAware;
import topic.view.TopicInfoView;

import java.util.HashMap;
import java.util.List;

/**
 * Registered with the event dispatcher and the skin helper only while attached to a window, so the
 * event and skin callbacks here arrive between onAttachedToWindow and onDetachedFromWindow.
 */
public class CircleDetailPage extends LinkageCeilingPage implements SkinAware, CircleDetailTabPage.CircleDetailSectionCallback,
        View.OnClickListener, SkinRefreshable, AIGen2WidgetManager, AiModelConfigManager,
        CircleEnterStatusListener, BackupDevice, TopicInfoView {

    /**
     * Id of the circle shown; set by switchCircle before a load, overwritten from each valid
     * result, and read by onPageHidden for tracking even when circleInfo is null.
     */
    private String circleId;

    /**
     * Detail of the circle currently rendered; null until a valid online result arrives and reset
     * to null when a full load fails or the circle is offline, which makes isSameCircle,
     * refreshCircle, the publish click and the post and join event handlers do nothing.
     */
    private CircleDetailInfo circleInfo;

    CircleDetailActionBar actionBar;

    private StateView templateStateView;

    private TemplateDecorateView templateDecorateView;

    private ExpandableTextView introView;

    private CircleDetailTopicShowView topicShowView;

    private LinearLayout stickyContainer;

    private View stickyDivider;

    /**
     * When true and the skin is light, applySkinMode shows the mask view; in dark skin the mask is
     * hidden regardless.
     */
    boolean maskVisible = false;

    /**
     * Join guide overlay; non-null only from its creation until one of the removal paths detaches
     * it and sets the field back to null, which lets a later render create a new one.
     */
    CircleDetailGuide guideView;

    private View maskView;

    private ImageWidget publishButton;

    /**
     * Page background colour applySkinMode hands to the window in light skin; starts at 0.
     */
    int statusColor = 0;

    /**
     * Cast to CircleDetailWindow wherever it is used, so an observer passed in here has to be that
     * window type.
     */
    CircleDetailObserver uiCallback;

    CircleDetailHeaderWidget headerWidget;

    CircleDetailTabPage tabPage;

    /**
     * Prevents a second page-show report; set by reportPageShow and cleared by onPageHidden after
     * it sends the matching page event.
     */
    private boolean pageShowReported = false;

    /**
     * While false, a finished load stores its render in pendingRenderTask instead of touching the
     * views.
     */
    private boolean canRender = true;

    /**
     * Holds only the latest deferred render; a second load finishing while rendering is blocked
     * replaces the earlier Runnable.
     */
    private Runnable pendingRenderTask;

    /**
     * Told when each request starts, what it returned, which section and circle are in use, and
     * when the app bar finished laying out after a render.
     */
    private final DetailLoadTracker dataStateHelper;
    private final CircleDetailRepository repository;

    /**
     * Sort order given to the repository at the start of every load together with forceRefresh;
     * both come from setLoadParams.
     */
    private int sortType;

    /**
     * Cleared by onRefresh so that one pull-to-refresh render leaves the tab page untouched; the
     * render that finds it false sets it back to true.
     */
    private boolean sectionsEnabled = true;
    private boolean forceRefresh = false;

    public CircleDetailPage(Context context) {
        this(context, null);
    }

    /**
     * Builds the fixed chrome once: an action bar 60 dp high placed below the status bar, a
     * full-size mask, the publish button and an app bar offset listener; header, intro, topic and
     * sticky views are only created when data renders.
     */
    public CircleDetailPage(Context context, AttributeSet attrs) {
        super(context, attrs);

        actionBar = new CircleDetailActionBar(context);
        actionBar.setLeftImageViewVisibility(VISIBLE);
        actionBar.setLeftImageView(R.drawable.icon_actionbar_back);
        actionBar.setLeftImageSize(24.f, 24.f);
        actionBar.setLeftBackOnClickListener(new CircleDetailWindowClickListener(this));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getContext(), 60.f));
        // A top margin of the status bar height keeps the action bar and its back button clear of
        // the status bar.
        params.topMargin = AndroidUtils.getStatusBarHeight(getContext());
        actionBar.setLayoutParams(params);
        setActionBar(actionBar);

        maskView = new View(getContext());
        maskView.setVisibility(GONE);
        maskView.setBackgroundColor(Color.parseColor("#80000000"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(lp);
        // Index 0 makes the mask the first child, so it is drawn beneath every view added
        // afterwards.
        addView(maskView, 0);

        // Inflated with attachToRoot false so the layout's own params are kept, then added to this
        // page explicitly.
        publishButton = (ImageWidget) LayoutInflater.from(context).inflate(
                R.layout.qk_community_detail_publish_btn, this, false);
        publishButton.setOnClickListener(this);
        publishButton.setNeedMask(false);
        addView(publishButton);

        CircleDetailAppBarListener appBarOverListener = new CircleDetailAppBarListener(this);
        appBarLayout.addOnOffsetChangedListener(appBarOverListener);

        dataStateHelper = new DetailLoadTracker();
        repository = new CircleDetailRepository();
        // Runs before any data view exists; applySkin and its helpers skip the null intro, sticky
        // and divider views, so at this point only the action bar and page background are styled.
        applySkin();
    }

    /**
     * Re-applies theme colours to the views that exist right now; views created later take their
     * colours while being built.
     */
    @Override
    public void applySkin() {
        applyIntroStyle();
        applySkinMode();
        applyStickyBackground();
        if (stickyDivider != null) {
            stickyDivider.setBackgroundColor(getContext().getResources().getColor(R.color.CO5));
        }
        actionBar.onSkinUpdate();
    }

    private void registerSkinCallback() {
        // Despite the name, this callback only reports render completion to the load tracker once
        // the app bar has been laid out after a render.
        ViewLayoutUtil.OnLayoutCallback skinLogic = new ViewLayoutUtil.OnLayoutCallback() {
            @Override
            public void onReady() {
                dataStateHelper.onRenderFinished();
            }
        };
        // Called at the end of every render, so each render registers one new layout callback on
        // the app bar.
        ViewLayoutUtil.runOnGlobalLayout(appBarLayout, skinLogic);
    }

    /**
     * Converts dp to pixels with DensityUtils for this view's context; every margin built in code
     * goes through it.
     */
    final int dpToPx(float dpValue) {
        return DensityUtils.dp2px(getContext(), dpValue);
    }

    /**
     * Starts one detail request; isRefresh is true for pull-to-refresh and decorate reloads, where
     * current content stays visible, and false for first loads, retries, refreshCircle, section
     * and circle switches, which first put the page into its empty loading state.
     */
    private void loadData(boolean isRefresh) {
        hideStateView();
        hideTipView(); // 每次重新加载数据时候，移除tip视图

        // Only a full load hides the list (the hideRefreshLayout override also hides the publish
        // button and switches the action bar off its normal look) and shows the empty view; a
        // refresh keeps what is shown.
        if (!isRefresh) {
            hideRefreshLayout();
            showEmptyView();
        }
        // Order parameters must be set before loadDetail so this request carries them.
        repository.setListOrder(forceRefresh, sortType);
        dataStateHelper.onRequestStart();
        repository.loadDetail(new CircleDetailRepository.DetailResultCallback() {
            @Override
            public void onResult(@NonNull HttpResult<CircleDetailInfo> result) {
                // Ends the pull-to-refresh spinner for every result, successful or not.
                stopRefresh();
                dataStateHelper.onRequestResult(result);
                CircleDetailInfo data = result.getResult();
                // A missing or invalid result during a refresh leaves the old content and
                // circleInfo in place; during a full load it drops circleInfo and shows the state
                // view.
                if (data == null || !data.isValidateData()) {
                    hideEmptyView();
                    if (!isRefresh) {
                        circleInfo = null;
                        showStateView();
                    }
                } else {
                    // The returned id replaces circleId, so the page follows whatever id the
                    // result carries, and the repository is pointed at it for later requests.
                    circleId = data.getCircleId();
                    // Reports at most once per shown period; see pageShowReported.
                    reportPageShow(data);
                    repository.setCircleId(circleId);

                    // An offline circle ends the load with a tip built from its name, for example
                    // "<name>圈已下架", or the generic "圈子已下架" when the name is empty, and clears
                    // circleInfo so nothing else renders.
                    if (!data.isNotOffLine()) {
                        hideEmptyView();
                        hideRefreshLayout();
                        String circleName = data.getName();
                        showTip(TextUtils.isEmpty(circleName) ? "圈子已下架" : circleName + "圈已下架");
                        circleInfo = null;
                        return;
                    }

                    // The cache and the tab page's circle info are updated before rendering, so
                    // event handlers already see the new data while the render may still be
                    // deferred.
                    circleInfo = data;
                    if (tabPage != null) {
                        tabPage.setCircleInfo(data);
                    }

                    repository.setDetailInfo(data);

                    // Only full loads add the circle to the current user's browsing history, so
                    // pull-to-refresh does not record repeat visits.
                    if (!isRefresh) {
                        BrowserCircleHistoryRepo.getForCurrentUser().addHistory(data);
                    }
                    // With rendering blocked, the render sequence is wrapped in a Runnable that
                    // setCanRenderView runs later; it performs the same steps as the immediate
                    // branch below, using this result's data.
                    if (!canRender) {
                        pendingRenderTask = new Runnable() {
                            @Override
                            public void run() {
                                hideEmptyView();
                                // This callback is handed to the header's colour listener at bind
                                // time and completes the render when invoked: the optional guide,
                                // list and publish button, the dispatcher event and the section
                                // tabs.
                                CircleDetailHeaderColorHelper.ColorExtractCallback callback = (isSuccess, color) -> {
                                    // The guide is only considered for a user who has not entered
                                    // the circle (entered equals 0).
                                    if (data.getEntered() == 0) {
                                        boolean hadShowGuide = SharedPrefsUtil.getBoolean(
                                                "community_pref", "show_circle_detail_circle_guide", false);
                                        // The flag is written before the guide is posted, so the
                                        // guide is offered at most once per stored preference,
                                        // even when headerWidget is null and nothing is shown.
                                        if (!hadShowGuide) {
                                            SharedPrefsUtil.putBoolean("community_pref", "show_circle_detail_circle_guide", true);
                                            if (headerWidget != null) {
                                                // Delayed by 100 ms; the join button's bottom is
                                                // read only when this runs, after the header has
                                                // been bound and added to the app bar.
                                                headerWidget.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        int joinBtnLocation = headerWidget.getEnterBtnBottom();
                                                        // A guide that already exists is left as it is, so
                                                        // two renders close together never stack two
                                                        // overlays.
                                                        if (guideView == null) {
                                                            guideView = new CircleDetailGuide(getContext());
                                                            guideView.setCircleDetailGuideCallback(new CircleDetailGuide.GuideClickListener() {
                                                                @Override
                                                                public void onGuideClick() {
                                                                    // Detaches the overlay from whichever parent holds
                                                                    // it and clears the field, the same cleanup used by
                                                                    // the timeout and by dismissGuide.
                                                                    if (guideView != null) {
                                                                        ViewParent parent = guideView.getParent();
                                                                        if (parent instanceof ViewGroup) {
                                                                            ViewGroup vg = (ViewGroup) parent;
                                                                            vg.removeView(guideView);
                                                                        }
                                                                        guideView = null;
                                                                    }
                                                                }
                                                            });
                                                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                                            // Laid over the whole page with match-parent params,
                                                            // then given the join button's bottom so it can
                                                            // place itself.
                                                            addView(guideView, lp);
                                                            guideView.setGuideViewLocation(joinBtnLocation);

                                                            // Scheduled 5100 ms after the guide is added; if a
                                                            // tap already removed it the field is null and the
                                                            // check inside does nothing.
                                                            guideView.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // dismiss the guide automatically if it is still showing
                                                                    if (guideView != null) {
                                                                        ViewParent parent = guideView.getParent();
                                                                        if (parent instanceof ViewGroup) {
                                                                            ViewGroup vg = (ViewGroup) parent;
                                                                            vg.removeView(guideView);
                                                                        }
                                                                        guideView = null;
                                                                    }
                                                                }
                                                            }, 5100);
                                                        }
                                                    }
                                                }, 100);
                                            }
                                        }
                                    }
                                    // Shows the list and explicitly restores the publish button
                                    // and normal action bar that the hideRefreshLayout override
                                    // turned off during a full load.
                                    showRefreshLayout();
                                    publishButton.setVisibility(VISIBLE);

                                    actionBar.setNormalPage(true);

                                    actionBar.refreshManagerView();
                                    // topClass comes from circleInfo, which was set to this data
                                    // before rendering, and falls back to 0 if it has been cleared
                                    // since.
                                    int topClass = 0;
                                    if (circleInfo != null) {
                                        topClass = circleInfo.getTopClass();
                                    }
                                    // Passes the constant 4, the circle id and topClass to the
                                    // CircleDetailListener proxy obtained from the dispatcher.
                                    EventDispatcher.get(CircleDetailListener.class)
                                            .onCircleDetailRequestOperate(4, circleId, topClass);

                                    // On a normal load the tab page is created lazily for the
                                    // first circle that has sections, inserted as scrolling view 0
                                    // with this page as its section callback, and given the
                                    // sections with the repository's current sort; a circle
                                    // without sections hides an existing tab page instead.
                                    if (sectionsEnabled) {
                                        List<CircleSection> sectionList = data.getSectionList();
                                        if (sectionList != null && !sectionList.isEmpty()) {
                                            if (tabPage == null) {
                                                tabPage = new CircleDetailTabPage(getContext());
                                                tabPage.setTemplateStateView(templateStateView);
                                                tabPage.setTemplateDecorateView(templateDecorateView);
                                                tabPage.setSectionCallback(CircleDetailPage.this);
                                                addScrollingView(tabPage, 0);
                                            }
                                            tabPage.setTemplateStateView(templateStateView);
                                            tabPage.setTemplateDecorateView(templateDecorateView);
                                            tabPage.setVisibility(VISIBLE);
                                            tabPage.setCircleInfo(data);
                                            // The empty string means no post to focus, unlike
                                            // onPostUpdated, which passes the new post's id.
                                            tabPage.setSections(sectionList, repository.getSortType(), "");
                                        } else if (tabPage != null){
                                            tabPage.setVisibility(GONE);
                                        }
                                    } else {
                                        // A pull-to-refresh render skips the section step once and
                                        // re-arms the flag for the next load.
                                        sectionsEnabled = true;
                                    }
                                };
                                // The action bar gets the new detail and the window refreshes its
                                // message info before the app bar is rebuilt.
                                actionBar.setCircleDetailInfo(data);
                                if (uiCallback != null) {
                                    ((CircleDetailWindow) uiCallback).refreshMessageInfo();
                                }

                                // Each render rebuilds the app bar content: the header widget and
                                // intro view are reused across renders, while the topic view and
                                // sticky block are created anew each time.
                                clearAppBar();
                                if (headerWidget == null) {
                                    headerWidget = new CircleDetailHeaderWidget(getContext());
                                }
                                // Clears the header's CircleDetailListener before every bind, so a
                                // listener given earlier through setCircleDetailListener no longer
                                // reaches the header after a render.
                                headerWidget.setCircleDetailListener(null);
                                // Nothing else in this class invokes the callback above; it runs
                                // only through this colour listener.
                                headerWidget.bind(data, new CircleDetailHeaderColorListener(CircleDetailPage.this, callback));

                                // 20 dp side margins and a 16 dp bottom margin; the intro view
                                // uses the same side margins.
                                LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                headerParams.leftMargin = dpToPx(20.f);
                                headerParams.rightMargin = dpToPx(20.f);
                                headerParams.bottomMargin = dpToPx(16.f);
                                headerWidget.setLayoutParams(headerParams);
                                addToAppBar(headerWidget);

                                // Created and configured once: 14 dp text, at most four lines
                                // ending in an ellipsis, 70% opacity, and a 2 dp negative top
                                // margin that pulls it up toward the header.
                                if (introView == null) {
                                    introView = new ExpandableTextView(getContext());
                                    introView.setAlpha(0.7f);
                                    introView.setMaxLines(4);
                                    introView.setEllipsize(TextUtils.TruncateAt.END);
                                    introView.setLineSpacing(1.f, 1.1f);
                                    LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                    introParams.topMargin = -dpToPx(2.f);
                                    introParams.leftMargin = dpToPx(20.f);
                                    introParams.rightMargin = dpToPx(20.f);
                                    introParams.bottomMargin = dpToPx(16.f);
                                    introView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.f);
                                    introView.setLayoutParams(introParams);
                                }
                                // Colours are re-applied on every render so a skin change since
                                // the view was created is picked up.
                                applyIntroStyle();
                                String introText = data.getIntroduction();
                                // An empty introduction keeps the intro view out of the app bar
                                // entirely.
                                if (!TextUtils.isEmpty(introText)) {
                                    introView.setText(introText);
                                    addToAppBar(introView);
                                }

                                // The topic strip is added when any one of the four topic flags is
                                // set; for example, only isCircleTopic being true is enough.
                                if (data.isCircleCreateTopicTips() ||
                                        data.isCircleTopicManager() ||
                                        data.isCircleActivityTopic() ||
                                        data.isCircleTopic()) {
                                    topicShowView = new CircleDetailTopicShowView(getContext());
                                    topicShowView.bindInfo(data);
                                    LinearLayout.LayoutParams topicParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                    topicParams.bottomMargin = dpToPx(16.f);
                                    topicShowView.setLayoutParams(topicParams);
                                    addToAppBar(topicShowView);
                                }
                                // The notice and pinned block is added last, so it sits below the
                                // header, intro and topic views.
                                renderStickyPosts(data);
                                // Registers the render-finished report as the final render step.
                                registerSkinCallback();
                            }
                        };
                    } else {
                        // Rendering is allowed, so the same steps run directly inside the result
                        // callback.
                        hideEmptyView();
                        // Identical completion callback: guide, list, dispatcher event and tabs
                        // happen only when the header's colour listener invokes it.
                        CircleDetailHeaderColorHelper.ColorExtractCallback callback = (isSuccess, color) -> {
                            if (data.getEntered() == 0) {
                                boolean hadShowGuide = SharedPrefsUtil.getBoolean(
                                        "community_pref", "show_circle_detail_circle_guide", false);
                                // Shares the preference key with the deferred branch, so a guide
                                // shown by either path is never offered again.
                                if (!hadShowGuide) {
                                    SharedPrefsUtil.putBoolean("community_pref", "show_circle_detail_circle_guide", true);
                                    if (headerWidget != null) {
                                        // The 100 ms delay means the join button position is read
                                        // after the header has been bound and added.
                                        headerWidget.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                int joinBtnLocation = headerWidget.getEnterBtnBottom();
                                                // An existing guide is kept, so repeated renders do
                                                // not add a second overlay.
                                                if (guideView == null) {
                                                    guideView = new CircleDetailGuide(getContext());
                                                    guideView.setCircleDetailGuideCallback(new CircleDetailGuide.GuideClickListener() {
                                                        @Override
                                                        public void onGuideClick() {
                                                            if (guideView != null) {
                                                                ViewParent parent = guideView.getParent();
                                                                if (parent instanceof ViewGroup) {
                                                                    ViewGroup vg = (ViewGroup) parent;
                                                                    vg.removeView(guideView);
                                                                }
                                                                guideView = null;
                                                            }
                                                        }
                                                    });
                                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                                    // Covers the whole page and is placed relative to
                                                    // the join button's bottom.
                                                    addView(guideView, lp);
                                                    guideView.setGuideViewLocation(joinBtnLocation);

                                                    // Removes the guide 5100 ms later unless a tap
                                                    // already cleared the field.
                                                    guideView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // dismiss the guide automatically if it is still showing
                                                            if (guideView != null) {
                                                                ViewParent parent = guideView.getParent();
                                                                if (parent instanceof ViewGroup) {
                                                                    ViewGroup vg = (ViewGroup) parent;
                                                                    vg.removeView(guideView);
                                                                }
                                                                guideView = null;
                                                            }
                                                        }
                                                    }, 5100);
                                                }
                                            }
                                        }, 100);
                                    }
                                }
                            }
                            // Restores the list, the publish button and the normal action bar look
                            // hidden during a full load.
                            showRefreshLayout();
                            publishButton.setVisibility(VISIBLE);

                            actionBar.setNormalPage(true);

                            actionBar.refreshManagerView();
                            // Falls back to 0 when circleInfo has been cleared since the render
                            // started.
                            int topClass = 0;
                            if (circleInfo != null) {
                                topClass = circleInfo.getTopClass();
                            }
                            EventDispatcher.get(CircleDetailListener.class)
                                    .onCircleDetailRequestOperate(4, circleId, topClass);

                            // Creates or updates the tab page as in the deferred branch; a circle
                            // without sections hides an existing tab page.
                            if (sectionsEnabled) {
                                List<CircleSection> sectionList = data.getSectionList();
                                if (sectionList != null && !sectionList.isEmpty()) {
                                    if (tabPage == null) {
                                        tabPage = new CircleDetailTabPage(getContext());
                                        tabPage.setTemplateStateView(templateStateView);
                                        tabPage.setTemplateDecorateView(templateDecorateView);
                                        tabPage.setSectionCallback(CircleDetailPage.this);
                                        addScrollingView(tabPage, 0);
                                    }
                                    tabPage.setTemplateStateView(templateStateView);
                                    tabPage.setTemplateDecorateView(templateDecorateView);
                                    tabPage.setVisibility(VISIBLE);
                                    tabPage.setCircleInfo(data);
                                    tabPage.setSections(sectionList, repository.getSortType(), "");
                                } else if (tabPage != null){
                                    tabPage.setVisibility(GONE);
                                }
                            } else {
                                // After a pull-to-refresh render, sections are enabled again for
                                // the next load.
                                sectionsEnabled = true;
                            }
                        };
                        // Action bar and window message info are updated before the app bar is
                        // cleared and refilled.
                        actionBar.setCircleDetailInfo(data);
                        if (uiCallback != null) {
                            ((CircleDetailWindow) uiCallback).refreshMessageInfo();
                        }

                        // Everything below is re-added on each render after the app bar is
                        // cleared.
                        clearAppBar();
                        if (headerWidget == null) {
                            headerWidget = new CircleDetailHeaderWidget(getContext());
                        }
                        headerWidget.setCircleDetailListener(null);
                        // Binding clears and then replaces the header content; the callback above
                        // is reached only through this listener.
                        headerWidget.bind(data, new CircleDetailHeaderColorListener(CircleDetailPage.this, callback));

                        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        headerParams.leftMargin = dpToPx(20.f);
                        headerParams.rightMargin = dpToPx(20.f);
                        headerParams.bottomMargin = dpToPx(16.f);
                        headerWidget.setLayoutParams(headerParams);
                        addToAppBar(headerWidget);

                        if (introView == null) {
                            introView = new ExpandableTextView(getContext());
                            introView.setAlpha(0.7f);
                            introView.setMaxLines(4);
                            introView.setEllipsize(TextUtils.TruncateAt.END);
                            introView.setLineSpacing(1.f, 1.1f);
                            LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            introParams.topMargin = -dpToPx(2.f);
                            introParams.leftMargin = dpToPx(20.f);
                            introParams.rightMargin = dpToPx(20.f);
                            introParams.bottomMargin = dpToPx(16.f);
                            introView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.f);
                            introView.setLayoutParams(introParams);
                        }
                        // Restyles the reused intro view so the current skin applies.
                        applyIntroStyle();
                        String introText = data.getIntroduction();
                        if (!TextUtils.isEmpty(introText)) {
                            introView.setText(introText);
                            addToAppBar(introView);
                        }

                        // Any one of the four topic flags adds a freshly built topic strip.
                        if (data.isCircleCreateTopicTips() ||
                                data.isCircleTopicManager() ||
                                data.isCircleActivityTopic() ||
                                data.isCircleTopic()) {
                            topicShowView = new CircleDetailTopicShowView(getContext());
                            topicShowView.bindInfo(data);
                            LinearLayout.LayoutParams topicParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            topicParams.bottomMargin = dpToPx(16.f);
                            topicShowView.setLayoutParams(topicParams);
                            addToAppBar(topicShowView);
                        }
                        // Notice and pinned block goes last, below the other app bar views.
                        renderStickyPosts(data);
                        // Completes the load for the tracker once the app bar has been laid out.
                        registerSkinCallback();
                    }

                }
            }
        });
    }

    /**
     * Sends one custom "page_circle" event per shown period with the circle id and join state, for
     * example entered 1 sent as is_subscribe "1"; the key is this view's hashCode, the same key
     * onPageHidden uses for its page event.
     */
    private void reportPageShow(CircleDetailInfo data) {
        // Null data, as when onPageShown runs before any valid load, and an already reported
        // period both send nothing.
        if (data != null && !pageShowReported) {
            pageShowReported = true;
            EventService eventService = ServiceLocator.get(EventService.class);
            HashMap<String, String> eventParam = new HashMap<>();
            eventParam.put("circle_id", data.getCircleId());
            eventParam.put("is_subscribe", String.valueOf(data.getEntered()));
            eventService.trackCustom("page_circle", String.valueOf(this.hashCode()), eventParam);
        }
    }

    /**
     * In light skin the window takes statusColor as its background and the mask is shown when
     * maskVisible is set; in dark skin the window uses CO9 and the mask is hidden.
     */
    final void applySkinMode() {
        boolean isDarkMode = SkinHelper.isDarkContext(getContext());
        if (!isDarkMode) {
            if (uiCallback != null) {
                ((CircleDetailWindow) uiCallback).setPageBackgroundColor(statusColor);
            }
            // Light skin only ever shows the mask here; it never hides it.
            if (maskVisible) {
                maskView.setVisibility(VISIBLE);
            }
        } else {
            if (uiCallback != null) {
                ((CircleDetailWindow) uiCallback).setPageBackgroundColor(getContext().getResources().getColor(R.color.CO9));
            }
            maskView.setVisibility(GONE);
        }
    }

    /**
     * Sets the intro text colour and its "展开" expand label to CO25; used by skin changes and by
     * every render.
     */
    private void applyIntroStyle() {
        if (introView != null) {
            introView.setTextColor(getContext().getResources().getColor(R.color.CO25));
            introView.applyExpandText("展开", true, getResources().getColor(R.color.CO25));
        }
    }

    /**
     * Sticky block background: a rounded drawable built with two corner values of 12 dp and two of
     * 0, filled with CO9; does nothing before the block exists.
     */
    private void applyStickyBackground() {
        int cornerRadius = DensityUtils.dp2px(getContext(), 12.f);
        if (stickyContainer != null) {
            stickyContainer.setBackgroundDrawable(DrawableUtils2.createRoundedDrawable(
                    cornerRadius, cornerRadius, 0, 0,
                    getContext().getResources().getColor(R.color.CO9)));
        }
    }

    /**
     * Rebuilds the notice and pinned-post block from data, or adds nothing when there is neither a
     * valid notice nor a non-empty pinned list; in both cases an existing tab page is told through
     * setCircleAngleBg whether no block is shown.
     */
    private void renderStickyPosts(CircleDetailInfo data) {
        boolean hasShowNotice = false;
        CircleNoticeInfo noticeInfo = data.getNotice();
        // The block is needed when there is a valid notice or at least one pinned post; for
        // example an invalid notice with two pinned posts still shows it.
        if (noticeInfo != null && noticeInfo.isValid()) {
            hasShowNotice = true;
        } else {
            List<PostInfo> stickyPosts = data.getTopPostList();
            if (stickyPosts != null && !stickyPosts.isEmpty()) {
                hasShowNotice = true;
            }
        }

        if (hasShowNotice) {
            // Removes the container tagged by an earlier call so updateTopPosts and re-renders do
            // not stack copies in the app bar.
            int childCount = appBarLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = appBarLayout.getChildAt(i);
                Object tag = child.getTag();
                if (tag instanceof String && TextUtils.equals((String) tag, "mNoticeStickBgView")) {
                    appBarLayout.removeView(child);
                }
            }
            // The tag string is how later calls find and remove this container.
            stickyContainer = new LinearLayout(getContext());
            stickyContainer.setTag("mNoticeStickBgView");
            stickyContainer.setOrientation(LinearLayout.VERTICAL);
            AppBarLayout.LayoutParams stickyParams = new AppBarLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            appBarLayout.addView(stickyContainer, stickyParams);
            applyStickyBackground();

            String curCircleId = data.getCircleId();

            // The notice goes first in the block, with 14 dp side margins and a 12 dp top margin.
            if (noticeInfo != null && noticeInfo.isValid()) {
                CircleDetailNoticeWidget noticeWidget = new CircleDetailNoticeWidget(getContext());
                LinearLayout.LayoutParams noticeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                noticeParams.leftMargin = dpToPx(14.f);
                noticeParams.rightMargin = dpToPx(14.f);
                noticeParams.topMargin = dpToPx(12.f);
                noticeWidget.setLayoutParams(noticeParams);
                noticeWidget.bindNotice(curCircleId, noticeInfo);
                stickyContainer.addView(noticeWidget);
            }

            List<PostInfo> stickyPosts = data.getTopPostList();
            if (stickyPosts != null && !stickyPosts.isEmpty()) {
                for (PostInfo stickyPost : stickyPosts) {
                    // A pinned post is drawn only with a non-empty id and a non-empty title or
                    // content; for example a post with an id and only content is drawn, one with
                    // an id but neither is skipped, even though it counted when deciding to show
                    // the block.
                    if (stickyPost != null && !TextUtils.isEmpty(stickyPost.getPostId()) &&
                            (!TextUtils.isEmpty(stickyPost.getTitle()) || !TextUtils.isEmpty(stickyPost.getContent()))) {
                        CircleDetailStickyPostWidget stickyWidget = new CircleDetailStickyPostWidget(getContext());
                        LinearLayout.LayoutParams stickyEntryParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        stickyEntryParams.topMargin = dpToPx(11.f);
                        stickyEntryParams.leftMargin = dpToPx(14.f);
                        stickyEntryParams.rightMargin = dpToPx(14.f);
                        stickyWidget.setLayoutParams(stickyEntryParams);
                        stickyWidget.bind(curCircleId, stickyPost);
                        stickyContainer.addView(stickyWidget);
                    }
                }
            }

            // A 1 dp divider closes the block; it is kept in stickyDivider so applySkin can
            // recolour it.
            stickyDivider = new View(getContext());
            stickyDivider.setBackgroundColor(getContext().getResources().getColor(R.color.CO5));
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1.f));
            dividerParams.topMargin = dpToPx(12.f);
            dividerParams.leftMargin = dpToPx(14.f);
            dividerParams.rightMargin = dpToPx(14.f);
            stickyContainer.addView(stickyDivider, dividerParams);
        }

        if (tabPage != null) {
            tabPage.setCircleAngleBg(!hasShowNotice);
        }
    }

    /**
     * Returns false when it removed a guide that was showing and true otherwise; a guide that
     * exists but is not shown stays in place.
     */
    public boolean dismissGuide() {
        if (guideView != null && guideView.isShown()) {
            if (guideView != null) {
                ViewParent parent = guideView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) parent;
                    vg.removeView(guideView);
                }
                guideView = null;
            }
            return false;
        }
        return true;
    }

    /**
     * Replaces the cached pinned list and redraws the block, only when the id matches the circle
     * currently shown.
     */
    @Override
    public void updateTopPosts(String circleId, List<PostInfo> newPostInfo) {
        if (circleInfo != null && TextUtils.equals(circleId, circleInfo.getCircleId())) {
            circleInfo.setTopPostList(newPostInfo);
            renderStickyPosts(circleInfo);
        }
    }

    /**
     * False before any valid load; otherwise compares with TextUtils.equals, so a null cached id
     * matches a null argument.
     */
    public boolean isSameCircle(String circleId) {
        if (circleInfo == null) {
            return false;
        }
        return TextUtils.equals(circleInfo.getCircleId(), circleId);
    }

    /**
     * Reloads only when a circle with a non-empty id has been rendered; it is a full load, so the
     * page returns to its empty loading state first.
     */
    public void refreshCircle() {
        if (circleInfo == null) {
            return;
        }
        String circleId = circleInfo.getCircleId();
        if (TextUtils.isEmpty(circleId)) {
            return;
        }
        loadData(false);
    }

    /**
     * Forwards destruction to the header if one was ever created; the header stays in the app bar.
     */
    public void destroyHeader() {
        if (headerWidget != null) {
            headerWidget.onDestroy();
        }
    }

    /**
     * Sends the page event paired with the custom event from reportPageShow, then clears the flag
     * so the next onPageShown reports again; nothing is sent without a reported show or with an
     * empty circleId.
     */
    public void onPageHidden() {
        if (!TextUtils.isEmpty(circleId) && pageShowReported) {
            HashMap<String, String> eventParam = new HashMap<>();
            eventParam.put("circle_id", circleId);
            ServiceLocator.get(EventService.class).trackPage(
                    "page_circle", String.valueOf(this.hashCode()), "page_circle", eventParam);
            pageShowReported = false;
        }
        // An existing tab page is told to pause its current page.
        if (tabPage != null) {
            tabPage.pauseCurrentPage();
        }
    }

    /**
     * Reports a page show from the cached circle, which sends nothing before a valid load.
     */
    public void onPageShown() {
        reportPageShow(circleInfo);
        if (tabPage != null) {
            tabPage.pauseCurrentPage();
        }
    }

    /**
     * Hands the section's new sort to the repository only; no reload happens here.
     */
    public void changeSortType(String sectionId, @CircleDetailSortType int sortType) {
        repository.applySectionSort(sectionId, sortType);
    }

    /**
     * Reacts to a post published from this page: the source must be "circleDetail", the post
     * publicly visible and in the shown circle; then the post's section is selected in the tab
     * page and the header's post count rises by one.
     */
    @Override
    public void onPostUpdated(@NonNull PostInfo postInfo, String source) {
        if (tabPage == null) {
            return;
        }
        if (!TextUtils.equals(source, "circleDetail")) {
            return;
        }
        if (postInfo == null) {
            return;
        }
        if (!postInfo.isPublicAvailableScope()) {
            return;
        }
        CircleInfo circleInfo = postInfo.getCircleInfo();
        if (circleInfo != null && this.circleInfo != null &&
                TextUtils.equals(circleInfo.getCircleId(), this.circleInfo.getCircleId())) {
            // Gives the post this page's full cached circle info.
            postInfo.updateCircleInfo(this.circleInfo);

            // 发布时候定位到发布到的板块
            CircleSection curSection = circleInfo.getSelectedSection();
            // The post's chosen section is kept only if an id match exists in this circle's
            // sections; otherwise the first section of type 2 is used, and with neither nothing is
            // selected and the tabs are left alone.
            List<CircleSection> sections = this.circleInfo.getSectionList();
            boolean listChanged = false;
            if (sections != null && !sections.isEmpty()) {
                boolean sectionFound = false;
                for (CircleSection section : sections) {
                    if (curSection != null && TextUtils.equals(section.getSectionId(), curSection.getSectionId())) {
                        sectionFound = true;
                        break;
                    }
                }
                if (!sectionFound) {
                    curSection = null;
                }
                for (CircleSection section : sections) {
                    if (curSection == null && section.getSectionType() == 2) {
                        curSection = section;
                    }
                }
                // Marks every section with the chosen id selected and all others unselected;
                // listChanged becomes true only when at least one matches.
                if (curSection != null) {
                    for (CircleSection section : sections) {
                        if (TextUtils.equals(curSection.getSectionId(), section.getSectionId())) {
                            section.setSelected(true);
                            listChanged = true;
                        } else {
                            section.setSelected(false);
                        }
                    }
                }
            }

            // Reloads the tabs with sort 1 and the new post's id, where a normal render passes the
            // repository sort and an empty string.
            if (listChanged) {
                tabPage.setCircleInfo(this.circleInfo);
                tabPage.setSections(this.circleInfo.getSectionList(), 1, postInfo.getPostId());
            }

            // 更新头部帖子数量
            if (headerWidget != null) {
                headerWidget.increasePostNum();
            }

        }
    }

    /**
     * Stored only; loadData applies both values at the start of the next request.
     */
    public void setLoadParams(boolean forceRefresh, int sortType) {
        this.forceRefresh = forceRefresh;
        this.sortType = sortType;
    }

    /**
     * Delegates to removeTopPost so a deleted post lowers the post count and leaves the pinned
     * block.
     */
    @Override
    public void onPostDeleted(@NonNull PostInfo postInfo) {
        removeTopPost(postInfo);
    }

    /**
     * Records the section with the tracker and the repository, then performs a full load for it.
     */
    public void updateSection(int sectionMode, String sectionId, @CircleSectionType int sectionType) {
        dataStateHelper.setSection(sectionMode, sectionId);
        repository.setBookParams(sectionMode, sectionId, sectionType);
        loadData(false);
    }

    /**
     * Sets the new id on this page, the tracker and the repository before a full load.
     */
    public void switchCircle(String circleId, @CircleSectionType int sectionType) {
        this.circleId = circleId;
        dataStateHelper.setCircleId(circleId);
        repository.setCircleIdAndSectionType(circleId, sectionType);
        loadData(false);
    }

    /**
     * For the shown circle only, updates the header's member count and join state and the cached
     * entered value that later page-show reports send.
     */
    @Override
    public void onEnterStatusChanged(String circleId, int entered) {
        if (circleInfo != null && TextUtils.equals(circleInfo.getCircleId(), circleId)) {
            if (headerWidget != null) {
                headerWidget.updateMemberNum(entered);
                headerWidget.updateEnterState(entered);
            }
            circleInfo.setEntered(entered);
        }
    }

    /**
     * Acts only for posts of the shown circle once the header exists: lowers the post count,
     * removes the first pinned entry with the same post id from the cached list and redraws
     * through updateTopPosts; a post that is not pinned only changes the count.
     */
    @Override
    public void removeTopPost(@NonNull PostInfo postInfo) {
        if (circleInfo != null && headerWidget != null) {
            String circleId = circleInfo.getCircleId();
            // This local shadows the field: it is the deleted post's circle, while this.circleInfo
            // remains the page's circle.
            CircleInfo circleInfo = postInfo.getCircleInfo();
            if (circleInfo != null && TextUtils.equals(circleInfo.getCircleId(), circleId)) {
                headerWidget.decreasePostNum();
                List<PostInfo> stickyPosts = this.circleInfo.getTopPostList();
                if (stickyPosts != null && !stickyPosts.isEmpty()) {
                    for (int i = 0; i < stickyPosts.size(); i++) {
                        if (TextUtils.equals(stickyPosts.get(i).getPostId(), postInfo.getPostId())) {
                            // Breaking right after the removal means at most one entry is removed
                            // and the loop never continues over the shortened list.
                            stickyPosts.remove(i);
                            updateTopPosts(circleId, stickyPosts);
                            break;
                        }
                    }
                }
            }
        }
    }

    public String getCircleId() {
        return circleId;
    }

    /**
     * A decorate callback reloads as a refresh while keeping sections enabled, unlike onRefresh.
     */
    @Override
    public void onDecorate(@NonNull RefreshLayout state) {
        loadData(true);
    }

    /**
     * Besides hiding the list, hides the publish button and turns off the action bar's normal
     * look; the render's completion callback turns both back on.
     */
    @Override
    protected void hideRefreshLayout() {
        super.hideRefreshLayout();
        publishButton.setVisibility(GONE);
        actionBar.setNormalPage(false);
    }

    /**
     * Registration here is undone in onDetachedFromWindow, so events and skin changes reach only
     * an attached page.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventDispatcher.register(this);
        SkinHelper.registerSkinListener(SkinHelper.getSkinContext(getContext()), this);
    }

    /**
     * Handles only the publish button, and only once a circle is loaded: entry goes through
     * CircleEntryGuard with the cached info, then a click event with the circle id is tracked.
     */
    @Override
    public void onClick(View v) {
        if (v == publishButton) {
            if (ClickUtils.isFastClick() && circleInfo != null) {
                CircleEntryGuard.checkAndEnterCircle(getContext(), circleInfo);
                String circleId = circleInfo.getCircleId();
                EventService eventService = ServiceLocator.get(EventService.class);
                HashMap<String, String> eventParam = new HashMap<>();
                eventParam.put("circle_id", circleId);
                eventService.trackClick("page_circle",
                        "page_circle", "page_circle_create_new_clk", eventParam);
            }
        }
    }

    /**
     * Undoes both registrations made in onAttachedToWindow.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventDispatcher.unregister(this);
        SkinHelper.unregisterSkinListener(SkinHelper.getSkinContext(getContext()), this);
    }

    /**
     * A retry is a full load, with the empty loading state shown first.
     */
    @Override
    public void onRetry() {
        loadData(false);
    }

    /**
     * Pull-to-refresh keeps the current tabs: clearing sectionsEnabled makes the next render skip
     * the section step once.
     */
    @Override
    public void onRefresh() {
        sectionsEnabled = false;
        loadData(true);
    }

    /**
     * Same as the no-argument onRefresh, so sections are skipped on this refresh too.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout state) {
        onRefresh();
    }

    /**
     * Allowing rendering runs the deferred render at once on the calling thread and drops it;
     * disallowing only affects loads that finish afterwards.
     */
    @UiThread
    public void setCanRenderView(boolean canRender) {
        this.canRender = canRender;
        if (canRender && pendingRenderTask != null) {
            pendingRenderTask.run();
            pendingRenderTask = null;
        }
    }

    /**
     * Reaches only a header that already exists, and the next render clears it again.
     */
    public void setCircleDetailListener(CircleDetailListener circleDetailListener) {
        if (headerWidget != null) {
            headerWidget.setCircleDetailListener(circleDetailListener);
        }
    }

    /**
     * Stored for applySkinMode and the render, which both cast it to CircleDetailWindow.
     */
    public void setCircleDetailUiCallback(CircleDetailObserver uiCallback) {
        this.uiCallback = uiCallback;
    }

    /**
     * Forwards the message count straight to the action bar.
     */
    public void setMessageInfo(int messageInfo) {
        actionBar.setMessageInfo(messageInfo);
    }

    /**
     * Kept for a tab page created later and passed at once to an existing one.
     */
    public void setTemplateDecorateView(TemplateDecorateView templateDecorateView) {
        this.templateDecorateView = templateDecorateView;
        if (tabPage != null) {
            tabPage.setTemplateDecorateView(this.templateDecorateView);
        }
    }

    /**
     * Kept for a tab page created later and passed at once to an existing one; each render also
     * re-applies it.
     */
    public void setTemplateStateView(StateView templateStateView) {
        this.templateStateView = templateStateView;
        if (tabPage != null) {
            tabPage.setTemplateStateView(this.templateStateView);
        }
    }
}
