/*
 * Hosts the topic detail screen: a collapsing header with the topic's title, activity,
 * linked-circle and book views above a refreshable post list, plus a floating publish button.
 * loadTopic sets up a load tracker and a 300 ms render window, then loadTopicHomePage asks the
 * repository for a batch, and TopicDetailResultCallback hands the result to applyTopicResult. That
 * method records stats, shows the loading, retry or topic-gone views, or binds the UI through
 * bindTopicUi, deferring the bind when the window is still open. Appear and disappear stats are
 * paired by the page's hashCode. The appearReported flag lets each visible spell report only once.
 */
package com.norveza.platform.community.quark.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.google.android.material.appbar.AppBarLayout;
import com.bririlin.browser.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.publish.pre.PrePublishManager;
import com.norveza.platform.community.quark.topic.data.TopicHomePostListNetResult;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.topic.widget.TopicHomeActionBar;
import com.norveza.platform.community.quark.topic.widget.TopicHomeActivityView;
import com.norveza.platform.community.quark.topic.widget.TopicHomeLinkCircleView;
import com.norveza.platform.community.quark.topic.widget.TopicHomeTitleView;
import com.norveza.platform.community.quark.topic.widget.TopicSelfActivityView;
import com.norveza.platform.community.quark.topic.widget.TopicTitleBookView;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.operation.core.StateResult;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import app.circle3.NoOpAccountResultListener;
import circle.CircleEnterStatusListener;
import decorate.DecorateProvider;
import login.LoginChecker;
import topic.stats.TopicLoadTracker;
import locator.BaseCallback;
import locator.ServiceLocator;
import refresh.DecorateView;
import b60.SkinAware;
import app.service.api.EventService;
import stateview.StateView;
import template.TemplateDecorateView;
import app.monitor.ViewLayoutUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情页
 */
public class TopicDetailPage
        extends RelativeLayout
        implements SkinAware, CircleEnterStatusListener, BaseCallback, View.OnClickListener {

    /**
     * Holds the header image and mask. Its visibility and background colour are switched in
     * loadTopicHomePage and bindTopicUi.
     */
    private ConstraintLayout headerBgLayout;
    private ImageWidget headerImage;
    ImageWidget headerMask;
    TopicHomeTitleView titleView;
    private TopicSelfActivityView selfActivityView;
    private TopicHomeActivityView activityView;
    private TopicHomeLinkCircleView linkCircleView;
    private TopicTitleBookView bookView;
    RelativeLayout titleBarContainer;
    TopicHomeActionBar actionBar;
    TopicHomePostContainer postContainer;
    private AppBarLayout appBarLayout;
    private SmartRefreshLayout refreshLayout;
    private ConstraintLayout publishEnterView;

    /**
     * Colour shared by the header background and the title bar so both match; set in
     * applyTopicHeader.
     */
    int headerBgColor;

    /**
     * These three stay null until setHomePageStateView supplies a StateView, which is why every
     * use is null-checked.
     */
    private View loadingView;
    private View emptyStateView;
    private View topicGoneView;

    TopicHomeRepository dataRepository;
    private TopicPageListener2 topicHomeListener;
    TopicInfoListener pageCallback;

    private String refer;
    private String topicId;
    TopicInfo topicInfo;
    /**
     * True once bindTopicUi has run for the current load; loadTopicHomePage clears it on a
     * non-pull load, and applyTopicResult reads it to decide whether to touch the publish button.
     */
    private boolean contentShown = false;

    /**
     * Guards reportTopicDetailAppear so it fires once per visible spell; reset only by
     * reportTopicDetailDisappear.
     */
    private boolean appearReported = false;

    private DelayRenderViewLoader renderViewLoader;

    /**
     * Created in loadTopic, so loadTopicHomePage and applyTopicResult need loadTopic to have run
     * first.
     */
    TopicLoadTracker pageMonitor;

    public TopicDetailPage(@NonNull Context context) {
        this(context, null);
    }

    public TopicDetailPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.qk_topic_home_page_layout, this);

        LinearLayout headerLayout = findViewById(R.id.ll_header);
        headerBgLayout = findViewById(R.id.topic_home_page_header_bg);
        headerImage = findViewById(R.id.topic_home_page_header_img);
        headerMask = findViewById(R.id.topic_home_page_header_mask);
        titleView = findViewById(R.id.topic_home_page_title_view);
        selfActivityView = findViewById(R.id.topic_home_page_topic_self_activity_view);
        activityView = findViewById(R.id.topic_home_page_activity_view);
        linkCircleView = findViewById(R.id.topic_home_page_link_circle_view);
        bookView = findViewById(R.id.topic_post_header_book_view);
        titleBarContainer = findViewById(R.id.topic_home_page_title_bar_container);
        actionBar = findViewById(R.id.topic_home_page_title_bar);
        postContainer = findViewById(R.id.topic_home_post_list_region);
        appBarLayout = findViewById(R.id.topic_home_page_title_appbar);
        refreshLayout = findViewById(R.id.topic_home_page_swipe_refresh_layout);
        publishEnterView = findViewById(R.id.topic_home_page_publish_post_enter);

        // Top padding is the status bar height plus 60 dp, which keeps the list below the
        // translucent title bar.
        refreshLayout.setPadding(0,
                AndroidUtils.getStatusBarHeight(getContext()) + DensityUtils.dpToPx(getContext(), 60f), 0, 0);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) headerMask.getLayoutParams();
        layoutParams.topMargin = AndroidUtils.getStatusBarHeight(getContext());
        headerMask.setLayoutParams(layoutParams);

        actionBar.setLeftImageViewVisibility(View.VISIBLE);
        actionBar.setLeftImageView(R.drawable.icon_actionbar_back);
        actionBar.setLeftImageSize(24f, 24f);
        actionBar.setLeftBackOnClickListener(new TopicBackClickListener(this));

        refreshLayout.setOnRefreshListener(new TopicRefreshListener(this));
        // A one-element array so the refresh listener and the app bar listener read and write the
        // same flag through their own references.
        final boolean[] moveDownAboveAppBar = {false};
        refreshLayout.setOnMultiListener(new TopicHeaderOffsetListener(this, moveDownAboveAppBar));
        appBarLayout.addOnOffsetChangedListener(new TopicAppBarOffsetListener(this, moveDownAboveAppBar));

        publishEnterView.setOnClickListener(this);
        titleBarContainer.setPadding(0, AndroidUtils.getStatusBarHeight(getContext()), 0, 0);
        postContainer.setTopicHomePostContainerCallback(new TopicContainerCallback(this));

        // Default repository; the public setter can replace it later, and a null argument to the
        // setter is ignored.
        setTopicHomeDataRepository(new TopicHomeRepository());

        // A 300 ms render window. applyTopicResult asks it how long to wait before binding a first
        // load.
        renderViewLoader = new DelayRenderViewLoader(300);

        // Runs with topicInfo still null, so only the child views and the publish button are
        // themed here, not the header.
        updateSkin();
    }

    /**
     * A non-pull load resets the page to its loading state: it hides the content, the retry and
     * gone views and the publish button. A pull-to-refresh leaves the content on screen because
     * the refresh header shows progress. Either way the result comes back through
     * TopicDetailResultCallback, which carries isPull so applyTopicResult can tell the cases
     * apart.
     */
    final void loadTopicHomePage(boolean isPull) {
        pageMonitor.startTopicLoad(dataRepository.getSortKey());
        if (!isPull) {
            if (emptyStateView != null) {
                emptyStateView.setVisibility(GONE);
            }
            if (topicGoneView != null) {
                topicGoneView.setVisibility(GONE);
            }
            contentShown = false;
            headerBgLayout.setVisibility(GONE);
            refreshLayout.setVisibility(GONE);
            publishEnterView.setVisibility(GONE);
            if (loadingView != null) {
                loadingView.setVisibility(VISIBLE);
            }
        }

        dataRepository.loadPostBatch(new TopicDetailResultCallback(this, isPull));
    }

    private void applyTopicHeader(@NonNull TopicInfo topicInfo) {
        // Night mode ignores the topic's colours and images. It uses the fixed CO8 colour and
        // hides both the header image and the mask.
        if (SkinHelper.isNightMode(getContext())) {
            headerBgColor = getContext().getResources().getColor(R.color.CO8);
            headerImage.setVisibility(GONE);
            headerMask.setVisibility(GONE);
        } else {
            headerBgColor = topicInfo.getTopicHeaderDynamicBgColor();

            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) headerImage.getLayoutParams();
            // With a back image the header is a short 375:130 strip. Without one, the image view
            // takes a tall 375:330 ratio.
            if (!TextUtils.isEmpty(topicInfo.getTopicBackImage())) {
                layoutParams.dimensionRatio = "375:130";
                headerImage.setImageUrl(topicInfo.getTopicBackImage());
            } else {
                layoutParams.dimensionRatio = "375:330";
            }
            headerImage.setLayoutParams(layoutParams);
            headerImage.setVisibility(VISIBLE);

            TopicInfo.CornerMark cornerMark = topicInfo.getCornerMark();
            // The corner-mark mask is shown only when the topic has no back image of its own, so
            // the two never stack.
            if (cornerMark != null && !TextUtils.isEmpty(cornerMark.getBackImgUrl())
                    && TextUtils.isEmpty(topicInfo.getTopicBackImage())) {
                headerMask.setImageUrl(cornerMark.getBackImgUrl());
                headerMask.setVisibility(VISIBLE);
            } else {
                headerMask.setVisibility(GONE);
            }
        }
        headerBgLayout.setBackgroundColor(headerBgColor);
        titleBarContainer.setBackgroundColor(headerBgColor);
    }

    /**
     * Works through a finished load in a fixed order: it records stats, updates the topic, reports
     * appear, notifies the host, picks a view state, then adjusts the publish button. The post
     * list stat is recorded with a page index of 1 because this path always loads the first batch.
     */
    void applyTopicResult(boolean isPull, StateResult topicResult, StateResult postResult) {
        pageMonitor.onTopicLoaded(topicResult);
        pageMonitor.onPostListLoaded(dataRepository.getSortKey(), 1, postResult);

        TopicInfo topicInfo = (TopicInfo) topicResult.getResult();
        // On a pull, the spinner stops first. A null topic then keeps the old content and skips
        // the rest, so a failed refresh never blanks the page.
        if (isPull) {
            refreshLayout.finishRefresh();
            if (topicInfo == null) {
                return;
            }
        }

        this.topicInfo = topicInfo;
        // Called after topicInfo is assigned because the report reads the field and does nothing
        // while it is null.
        reportTopicDetailAppear();

        if (!isPull) {
            // The host is told only on a first load with a valid topic, not on every refresh.
            if (topicInfo != null && topicInfo.isValid()) {
                if (pageCallback != null) {
                    pageCallback.onTopicInfoLoaded(topicInfo);
                }
            }
        }

        if (topicInfo != null) {
            String postId = dataRepository.getPostId();
            // A topic that loaded but is not valid shows the topic-gone message instead of
            // content.
            if (!topicInfo.isValid()) {
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (topicGoneView != null) {
                    topicGoneView.setVisibility(VISIBLE);
                }
            } else {
                if (!isPull) {
                    // Returns the time since loadTopic's start(), up to 300 ms, or 0. The bind is
                    // then postDelayed by that same amount. For example, a result 120 ms after
                    // start waits a further 120 ms, while one arriving after 300 ms binds at once.
                    // This goes through View.postDelayed, so cancelDelayRender does not remove it.
                    long delayTime = renderViewLoader.getElapsedMillis();
                    if (delayTime > 0) {
                        postDelayed(() -> bindTopicUi(topicInfo, postResult, postId), delayTime);
                    } else {
                        bindTopicUi(topicInfo, postResult, postId);
                    }
                } else {
                    bindTopicUi(topicInfo, postResult, postId);
                }
            }
        } else {
            // A null topic on a first load means the request failed, so the loading view gives way
            // to the retry view.
            if (!isPull) {
                if (loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
                if (emptyStateView != null) {
                    emptyStateView.setVisibility(VISIBLE);
                }
            }
        }

        // Raw StateResult, hence the casts. With no hot-topic list the publish button is shown,
        // otherwise it is hidden, but only while content is bound. When the bind was deferred,
        // contentShown is still false here, so the button keeps whatever bindTopicUi sets later.
        if (postResult.getResult() == null
                || ((TopicHomePostListNetResult) postResult.getResult()).getHotTopicList() == null
                || ((TopicHomePostListNetResult) postResult.getResult()).getHotTopicList().isEmpty()) {
            if (contentShown) {
                publishEnterView.setVisibility(VISIBLE);
            }
        } else {
            if (contentShown) {
                publishEnterView.setVisibility(GONE);
            }
        }
    }

    /**
     * Swaps the loading view for the content and marks contentShown. It fills the header and each
     * child view from topicInfo, then hands the posts to postContainer last. The listener is
     * re-applied to linkCircleView after bindData.
     */
    private void bindTopicUi(TopicInfo topicInfo, StateResult<TopicHomePostListNetResult> postResult,
                             String postId) {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        contentShown = true;
        headerBgLayout.setVisibility(VISIBLE);
        refreshLayout.setVisibility(VISIBLE);
        publishEnterView.setVisibility(VISIBLE);

        applyTopicHeader(topicInfo);
        actionBar.setTopicInfo(topicInfo);

        titleView.setData(topicInfo);
        selfActivityView.setData(topicInfo);
        activityView.setData(topicInfo);

        linkCircleView.bindData(topicInfo, topicId);
        linkCircleView.setTopicHomeListener(topicHomeListener);
        bookView.setData(topicInfo);

        // TopicRetryListener runs once the app bar has been laid out, after the header views above
        // have changed its height.
        ViewLayoutUtil.runOnGlobalLayout(appBarLayout,
                new TopicRetryListener(this)
        );

        postContainer.showPostResult(topicInfo, postResult, postId);
    }

    /**
     * Sends the page_topic custom event with topic, circle, rid, type and subscribe fields plus
     * refer. The page id is the hashCode string, the same value reportTopicDetailDisappear sends,
     * so the two events pair up. A null refer is stored as a null map value.
     */
    private void reportTopicDetailAppear() {
        TopicInfo topicInfo = this.topicInfo;
        if (topicInfo != null && !appearReported) {
            appearReported = true;
            String pageId = String.valueOf(hashCode());
            String refer = this.refer;
            Logger.debug("TopicDetailStat", "topicDetailAppear " + (topicInfo != null ? topicInfo.getTopicId() : "") +
                    ", spm: " + pageId + ", refer: " + refer, true);
            HashMap<String, String> topicParam = new HashMap<>();
            if (topicInfo != null) {
                topicParam.put("topic_id", topicInfo.getTopicId());
                if (topicInfo.getCircleInfo() != null) {
                    topicParam.put("circle_id", topicInfo.getCircleInfo().getCircleId());
                }
                topicParam.put("rid", topicInfo.getRid());
                topicParam.put("rid_type", topicInfo.getRidType());
                topicParam.put("topic_type", topicInfo.getTopicType() + "");
                topicParam.put("is_subscribe", String.valueOf(topicInfo.getIsFavored()));
            }
            topicParam.put("refer", refer);
            ServiceLocator.getService(EventService.class).trackCustom(
                    "page_topic",
                    pageId,
                    topicParam);
        }
    }

    /**
     * Reacts only when the new post's first topic is the topic on screen. It logs a success event
     * and switches the list to the latest tab. It then reloads that list with the new post's id,
     * so the post can be placed, and reports the topic as collected.
     */
    public void onPostPublished(@NonNull PostInfo postInfo, String source) {
        if (topicInfo != null && postInfo != null) {
            TopicInfo publishedTopicInfo = postInfo.getFirstTopic();
            String currentTopicId = topicInfo.getTopicId();
            if (publishedTopicInfo != null && TextUtils.equals(currentTopicId, publishedTopicInfo.getTopicId())) {
                if (topicInfo != null) {
                    final EventService eventService = ServiceLocator.getService(EventService.class);
                    HashMap<String, String> topicMap = new HashMap<>();
                    topicMap.put("topic_id", topicInfo.getTopicId());
                    topicMap.put("circle_id", topicInfo.getCircleInfo() != null ? topicInfo.getCircleInfo().getCircleId() : "");
                    eventService.trackEvent(
                            "page_topic",
                            "page_topic",
                            "page_topic_create_new_success",
                            topicMap);
                }
                String topicId = publishedTopicInfo.getTopicId();
                String postId = postInfo.getPostId();
                String tab = "latest";
                postContainer.setSelectedLatestPosition(tab);
                dataRepository.setQueryParams(topicId, tab, postId);
                // Clears the share source so the reload is not attributed to a share entry.
                dataRepository.setShareFrom("");
                dataRepository.loadPostPage(new TopicPostListLoadListener(this));

                ServiceLocator.getService(TopicCollectCallback.class).onCollectStatusChanged(currentTopicId, true);
            }
        }
    }

    /**
     * Updates the cached circle's entered state when the circle id matches. The publish click
     * reads getEntered() from this cached object to decide whether to show the join dialog.
     */
    @Override
    public void onCircleEnterStatusChanged(String circleId, int entered) {
        TopicInfo topicInfo = this.topicInfo;
        if (topicInfo != null) {
            CircleInfo circleInfo = topicInfo.getCircleInfo();
            if (circleInfo == null || !TextUtils.equals(circleInfo.getCircleId(), circleId)) {
                return;
            }
            circleInfo.setEntered(entered);
        }
    }

    /**
     * Does a full non-pull reload of the current topic, resetting the tab and post id to empty. It
     * does nothing before a topic has loaded or when its id is empty. The render window is not
     * restarted, so the bind is not deferred again.
     */
    public void refreshTopic() {
        TopicInfo topicInfo = this.topicInfo;
        if (topicInfo == null) {
            return;
        }
        String topicId = topicInfo.getTopicId();
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        dataRepository.setQueryParams(topicId, "", "");
        dataRepository.setShareFrom("");
        loadTopicHomePage(false);
    }

    /**
     * Removes only the pending callback inside DelayRenderViewLoader, not a bind already posted on
     * this view.
     */
    public void cancelDelayRender() {
        renderViewLoader.cancel();
    }

    /**
     * Sends the page view event with the same hashCode page id as the appear event, then clears
     * appearReported so the next onPageVisible reports again.
     */
    public void reportTopicDetailDisappear() {
        String pageId = String.valueOf(hashCode());
        String refer = this.refer;
        Logger.debug("TopicDetailStat", "topicDetailDisappear " + pageId + ", refer: " + refer, true);
        HashMap<String, String> topicParam = new HashMap<>();
        topicParam.put("refer", refer);
        ServiceLocator.getService(EventService.class).trackPage("page_topic", pageId,
                "page_topic", topicParam);
        appearReported = false;
        if (postContainer != null) {
            postContainer.refreshPosts();
        }
    }

    /**
     * Re-reports appear, which is a no-op if already reported or before a topic loads, then lets
     * the post list continue loading.
     */
    public void onPageVisible() {
        reportTopicDetailAppear();
        if (postContainer != null) {
            postContainer.loadMorePosts();
        }
    }

    /**
     * Entry point for showing a topic. It builds a fresh tracker and shares it with the post list.
     * It starts the 300 ms render window before the request, so applyTopicResult can measure the
     * time since the load began, and then does a first, non-pull load.
     */
    public void loadTopic(String topicId) {
        String refer = this.refer;
        this.topicId = topicId;
        this.refer = refer;

        pageMonitor = new TopicLoadTracker(topicId);
        postContainer.setTopicPostPageMonitor(pageMonitor);

        renderViewLoader.start();

        dataRepository.setQueryParams(topicId, "", "");
        dataRepository.setShareFrom("");
        loadTopicHomePage(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        ServiceLocator.register(this);
    }

    @Override
    public void onClick(View v) {
        // The click goes on only when ClickUtils.isFastClickView returns true. Nothing happens
        // until a topic has loaded.
        if (!ClickUtils.isFastClickView(v)) {
            return;
        }
        TopicInfo topicInfo = this.topicInfo;
        if (topicInfo == null) {
            return;
        }

        if (v == publishEnterView) {
            // The publish parameters use entry type 3 and carry the topic. A topic that belongs to
            // a circle also gets extData holding the circle id, its name, and its section list
            // serialised with fastjson.
            HashMap<String, Object> param = new HashMap<>();
            param.put("from", "topicDetail");
            param.put("type", 3);
            param.put("topicId", topicInfo.getTopicId());
            param.put("topicTitle", topicInfo.getTopicTitle());
            param.put("topicInfo", topicInfo);
            CircleInfo circleInfo = topicInfo.getCircleInfo();
            if (circleInfo != null) {
                param.put("isTopicInCircle", true);
                try {
                    JSONObject extData = new JSONObject();
                    extData.put("circleId", circleInfo.getCircleId());
                    extData.put("circleName", circleInfo.getName());
                    extData.put("sections", JSON.toJSONString(circleInfo.getSectionList()));
                    extData.put("isCircleTopic", false);
                    param.put("extData", extData);
                } catch (JSONException ignored) {
                }
            }
            // The callback reads this.topicInfo again because the topic may have been replaced
            // between the click and the login check.
            PrePublishManager.checkLoginAndShow(getContext(), param, () -> {
                TopicInfo finalTopicInfo = this.topicInfo;
                Context context = getContext();
                if (context != null && finalTopicInfo != null) {
                    CircleInfo innerCircleInfo = finalTopicInfo.getCircleInfo();
                    boolean isLogin = LoginChecker.isLoggedIn();
                    // Logged-out users go straight to the editor. Logged-in users whose circle is
                    // not entered (not 1) get a join dialog, or a login call when the account API
                    // is unavailable.
                    if (!isLogin) {
                        CommunityUtils.openCreatePost("topicDetail", 3, 0, finalTopicInfo, innerCircleInfo, false, null, null);
                    } else if (innerCircleInfo != null && innerCircleInfo.getEntered() != 1) {
                        AccountManagerApi accountManagerApi = ServiceLocator.get(AccountManagerApi.class);
                        if (!accountManagerApi.isAvailable()) {
                            accountManagerApi.login(SkinHelper.findActivity(context), "", new NoOpAccountResultListener());
                        } else {
                            PlatformDialog.Builder builder = new PlatformDialog.Builder(SkinHelper.getSkinContext(context));
                            builder.setTitle("加入圈子才能发布动态哦~");
                            builder.setRequestCode(2202);
                            builder.setNegativeButton("取消", new DismissDialogListener());
                            builder.setPositiveButton("加圈并发帖", new CircleJoinClickListener(innerCircleInfo, context, finalTopicInfo));
                            builder.build().show();
                        }
                    } else {
                        CommunityUtils.openCreatePost("topicDetail", 3, 0, finalTopicInfo, innerCircleInfo, false, null, null);
                    }
                }
                // The click stat is tracked after the navigation choice, whichever branch was
                // taken.
                if (this.topicInfo != null) {
                    final EventService eventService = ServiceLocator.getService(EventService.class);
                    HashMap<String, String> topicMap = new HashMap<>();
                    topicMap.put("topic_id", this.topicInfo.getTopicId());
                    topicMap.put("circle_id", this.topicInfo.getCircleInfo() != null ? this.topicInfo.getCircleInfo().getCircleId() : "");
                    eventService.trackClick(
                            "page_topic",
                            "page_topic",
                            "page_topic_create_new_btn_clk",
                            topicMap);
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        ServiceLocator.unregister(this);
    }

    /**
     * Builds the retry, topic-gone and loading views from the host's StateView and adds each at
     * index 0, so they sit beneath the inflated content in drawing order. All three share one
     * centred, full-size LayoutParams. Retry starts a non-pull load again.
     */
    public void setHomePageStateView(StateView stateView) {
        if (stateView == null) {
            return;
        }
        emptyStateView = stateView.createRetryView(getContext(), () -> {
            loadTopicHomePage(false);
        });
        topicGoneView = stateView.createMessageView(getContext(), "该话题飞走了");
        loadingView = stateView.createLoadingView(getContext());
        LayoutParams loadingViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        loadingViewLayoutParams.addRule(CENTER_IN_PARENT);
        addView(topicGoneView, 0, loadingViewLayoutParams);
        addView(emptyStateView, 0, loadingViewLayoutParams);
        addView(loadingView, 0, loadingViewLayoutParams);
    }

    public void setPostStateView(StateView stateView) {
        postContainer.setPostRegionStateView(stateView);
    }

    /**
     * A null provider keeps the refresh layout's default header.
     */
    public void setSmartRefreshDecorateView(DecorateProvider decorateProvider) {
        if (decorateProvider != null) {
            DecorateView decorateView = decorateProvider.createDecorateView(getContext());
            refreshLayout.setRefreshHeader(decorateView);
        }
    }

    public void setTemplateDecorateView(TemplateDecorateView templateDecorateView) {
        postContainer.setTemplateDecorateView(templateDecorateView);
    }

    public void setTopicHomeDataRepository(TopicHomeRepository topicHomeDataRepository) {
        if (topicHomeDataRepository == null) {
            return;
        }
        dataRepository = topicHomeDataRepository;
    }

    /**
     * Also stored for bindTopicUi, which re-applies it after linkCircleView is rebound.
     */
    public void setTopicHomeListener(TopicPageListener2 topicHomeListener) {
        this.topicHomeListener = topicHomeListener;
        if (linkCircleView != null) {
            linkCircleView.setTopicHomeListener(topicHomeListener);
        }
    }

    public void setTopicHomePageCallback(TopicInfoListener callback) {
        pageCallback = callback;
    }

    /**
     * Re-applies the topic header once a topic exists, so a day or night switch changes the colour
     * and images. It also recolours each child view and rebuilds the publish button as a CO10
     * rounded rectangle with 22 dp corners.
     */
    @Override
    public void updateSkin() {
        if (topicInfo != null) {
            applyTopicHeader(topicInfo);
        }
        titleView.refreshTitle();
        linkCircleView.updateSkin();
        selfActivityView.applyThemeColors();
        activityView.updateColors();

        View view = publishEnterView;
        int buttonColor = getContext().getResources().getColor(R.color.CO10);
        int dp = DensityUtils.dpToPx(getContext(), 22f);
        view.setBackground(SkinHelper.createRoundRectDrawable(buttonColor, dp, dp, dp, dp));
    }
}
