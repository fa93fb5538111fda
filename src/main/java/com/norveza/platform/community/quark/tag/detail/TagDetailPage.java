/*
 * Shows a community tag's detail screen: a header, an action bar, a pull-to-refresh post list and
 * a publish button, plus full-page loading, error and off-shelf state views. bindTag creates the
 * presenter and sets the repository parameters, then loadData shows the loading state and posts a
 * repository request. The repository answers through onTagDetailLoaded into handleTagDetailResult,
 * which picks the off-shelf, error or content state and hands the posts to TagDetailPostContainer.
 * The repository setter must run before bindTag, because loadData reads dataRepository and
 * presenter without null checks. Post publish and delete events adjust the shown post count, and
 * exposure tracking is re-armed each time the page disappears.
 */
package com.norveza.platform.community.quark.tag.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.circle3.NoOpAccountResultListener;
import app.monitor.ViewLayoutUtil;
import decorate.DecorateProvider;
import b60.SkinAware;
import community.tag.detail.TagDetailRepository;
import theme.SkinRefreshable;
import j00.PostChangeListener;
import refresh.DecorateView;
import stateview.StateView;
import template.TemplateDecorateView;
import tag.TagDetailPresenter;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.bririlin.browser.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.publish.pre.PrePublishManager;
import com.norveza.platform.community.quark.tag.detail.repository.bean.TagDetailPostListNetResult;
import com.norveza.platform.community.quark.tag.detail.widgets.TagDetailActionBar;
import com.norveza.platform.community.quark.tag.detail.widgets.TagDetailTitleView;
import com.norveza.platform.community.quark.tag.detail.widgets.TagInfoListener;
import com.norveza.platform.community.quark.topic.DelayRenderViewLoader;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.uc.application.novel.community.NovelTagDetailWindow;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.service.api.EventService;
import app.service.api.LegacyRunnableService;

import locator.ServiceLocator;

/**
 * Listens for skin changes and dispatcher events only between onAttachedToWindow and
 * onDetachedFromWindow, so post events that arrive while detached are not seen.
 */
public class TagDetailPage extends RelativeLayout implements SkinAware, SkinRefreshable, PostChangeListener {

    private TagDetailUiCallback uiCallback;
    private TagDetailListener listener;
    TagDetailCallback pageCallback;
    TagDetailRepository dataRepository;

    TagDetailTitleView titleView;
    private String tagId;
    private String tagName;

    /**
     * Replaced on every non-refresh result, even a null one, but on a refresh only when the new
     * tag is non-null. loadHotPosts, onPostDeleted and exposure tracking do nothing while it is
     * null.
     */
    TagInfo tagInfo;
    private View errorView;
    private View offShelfView;
    private View loadingView;
    /**
     * Makes the exposure event fire once per appearance; onPageDisappear clears it so the next
     * onPageAppear reports again.
     */
    private boolean tagReported = false;

    private ConstraintLayout headerBg;

    private ImageWidget headerImg;

    TagDetailActionBar actionBar;

    private AppBarLayout appBar;

    TagDetailPostContainer postContainer;

    private SmartRefreshLayout refreshLayout;
    private ConstraintLayout publishEnter;

    /**
     * Started in bindTag. When its elapsed value is positive, handleTagDetailResult waits that
     * long before the first content render, and resumeDelayRender cancels it.
     */
    private DelayRenderViewLoader delayLoader;

    TagDetailPresenter presenter;

    public TagDetailPage(@NonNull Context context) {
        this(context, null);
    }

    public TagDetailPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(SkinHelper.getSkinContext(context)).inflate(R.layout.qk_novel_tag_detail_page_layout, this);
        headerBg = findViewById(R.id.tag_detail_page_header_bg);
        headerImg = findViewById(R.id.tag_detail_page_header_img);
        titleView = findViewById(R.id.tag_detail_page_title_view);
        actionBar = findViewById(R.id.tag_detail_page_title_bar);
        postContainer = findViewById(R.id.tag_detail_post_list_region);
        appBar = findViewById(R.id.tag_detail_page_title_appbar);
        refreshLayout = findViewById(R.id.tag_detail_page_swipe_refresh_layout);
        publishEnter = findViewById(R.id.tag_detail_page_publish_post_enter);

        actionBar.setLeftImageViewVisibility(VISIBLE);
        actionBar.setLeftImageView(R.drawable.icon_actionbar_back);
        actionBar.setLeftImageSize(24, 24);
        actionBar.setLeftBackOnClickListener(new BackClickListener(this));
        refreshLayout.setOnRefreshListener(new TagDetailRefreshListener(this));

        appBar.addOnOffsetChangedListener(new TagAppBarOffsetListener(this));
        publishEnter.setOnClickListener(new SubscribeClickListener(this));
        LayoutParams lp = (LayoutParams) actionBar.getLayoutParams();
        // The layout params object is changed in place with no setLayoutParams call, so the
        // status-bar-height margin only takes effect at the next layout pass; it keeps the action
        // bar below the status bar.
        lp.topMargin = AndroidUtils.getStatusBarHeight(getContext());

        postContainer.setTagDetailPostContainerCallback(new TagDetailContainerListener(this));
        delayLoader = new DelayRenderViewLoader(300);
        // Applies the first skin at construction time; the header background is skipped here
        // because tagInfo is still null.
        onSkinChanged();
    }

    public void setTagDetailUICallback(TagDetailUiCallback listener) {
        uiCallback = listener;
    }

    public void setTagDetailListener(TagDetailListener listener) {
        this.listener = listener;
    }

    public void setTagDetailPageStateView(StateView stateView) {
        if (stateView == null) {
            return;
        }
        // Retrying from the error view calls loadData(false), so the full-page loading state comes
        // back rather than the refresh header.
        errorView = stateView.createErrorView(getContext(), () -> loadData(false));
        offShelfView = stateView.createOffShelfView(getContext(), "标签已下架");
        loadingView = stateView.createLoadingView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        // Each view is inserted at index 0, behind the inflated content, so the last one added
        // (loadingView) ends up lowest in the stack.
        this.addView(offShelfView, 0, layoutParams);
        this.addView(errorView, 0, layoutParams);
        this.addView(loadingView, 0, layoutParams);
    }

    public void setMessageInfo(int msgCount) {
        actionBar.setMessageInfo(msgCount);
    }

    public void setPostStateView(StateView stateView) {
        postContainer.setPostRegionStateView(stateView);
    }

    public void setTemplateDecorateView(TemplateDecorateView decorateView) {
        postContainer.setTemplateDecorateView(decorateView);
    }

    public void setSmartRefreshDecorateView(DecorateProvider decorateProvider) {
        if (decorateProvider == null) {
            return;
        }
        DecorateView decorateView = decorateProvider.createDecorateView(getContext());
        refreshLayout.setRefreshHeader(decorateView);
    }

    public void setTagDetailDataRepository(TagDetailRepository dataRepository) {
        if (dataRepository == null) {
            return;
        }
        this.dataRepository = dataRepository;
    }

    public void setTagDetailPageCallback(TagDetailCallback callback) {
        this.pageCallback = callback;
    }

    /**
     * With fromRefresh true the current content stays visible and the refresh header shows
     * progress; with false the content, header and publish button are hidden and the full-page
     * loading view is shown. Needs presenter and dataRepository to be set first.
     */
    final void loadData(boolean fromRefresh) {
        TagDetailRepository repo = this.dataRepository;
        presenter.requestTagPage(repo.getSort());
        if (!fromRefresh) {
            if (errorView != null) {
                errorView.setVisibility(GONE);
            }
            if (offShelfView != null) {
                offShelfView.setVisibility(GONE);
            }
            headerBg.setVisibility(GONE);
            refreshLayout.setVisibility(GONE);
            publishEnter.setVisibility(GONE);
            if (loadingView != null) {
                loadingView.setVisibility(VISIBLE);
            }
        }
        // Carries this page and the refresh flag into the repository load as its result callback,
        // so the answer reaches the right page in the right mode.
        TagDetailPageArgs callback = new TagDetailPageArgs(this, fromRefresh);
        // The repository is copied into a local before the posted lambda, so the request uses the
        // repository set at call time even if it is replaced before the task runs.
        TagDetailRepository tagDetailRepository = this.dataRepository;
        ServiceLocator.getService(LegacyRunnableService.class)
                .postDelayed(() -> TagDetailRepository.loadTagDetail(tagDetailRepository, fromRefresh, callback));
    }

    /**
     * Chooses the header image and background colour by night mode; at night the background is
     * transparent. The image view is hidden each time before its new URL is set.
     */
    private void updateHeaderBackground() {
        headerImg.setVisibility(GONE);
        if (SkinHelper.isNightMode(getContext())) {
            headerImg.setImageUrl("https://images.example/novel/tag_detail_page_header_bg_night.png");
            headerBg.setBackgroundColor(Color.TRANSPARENT);
        } else {
            headerImg.setImageUrl("https://images.example/novel/tag_detail_page_header_bg.png");
            headerBg.setBackgroundColor(Color.parseColor("#F5F8F9"));
        }
    }

    /**
     * The presenter and every TagInfoListener get the results before the status check, so they
     * also see off-shelf and null results. The post list is always reported as page 1 with the
     * repository's current sort.
     */
    private void handleTagDetailResult(boolean isRefresh, HttpResult<TagInfo> tagDetailRes, HttpResult<TagDetailPostListNetResult> postListRes) {
        presenter.onTagInfoResult(tagDetailRes);
        presenter.onPostListResult(dataRepository.getSort(), 1, postListRes);
        dispatch.EventDispatcher.get(TagInfoListener.class).onTagInfoUpdated(tagDetailRes.getResult());
        // 11000: the tag has been taken down
        if (TextUtils.equals("11000", tagDetailRes.getStatus())) {
            if (loadingView != null) {
                loadingView.setVisibility(GONE);
            }
            if (isRefresh) {
                refreshLayout.finishRefresh();
            }
            headerBg.setVisibility(GONE);
            refreshLayout.setVisibility(GONE);
            publishEnter.setVisibility(GONE);
            if (offShelfView != null) {
                offShelfView.setVisibility(VISIBLE);
            }
            return;
        }

        TagInfo tagData = tagDetailRes.getResult();
        // A refresh that returns no tag only stops the refresh animation: the old tagInfo and
        // content stay, and no exposure is reported. A first load with no tag shows the error view
        // instead.
        if (isRefresh) {
            refreshLayout.finishRefresh();
            if (tagData == null) {
                return;
            }
        }
        this.tagInfo = tagData;

        // Only non-refresh loads notify pageCallback, so a pull-to-refresh does not show the tag
        // info again.
        if (!isRefresh && tagData != null && pageCallback != null) {
            pageCallback.showTagInfo(tagData);
        }

        if (tagData != null) {
            String postId = dataRepository.getPostId();
            if (!isRefresh) {
                // Only first loads can be delayed. For example, an elapsed value of 120 shows the
                // content 120 ms later through postDelayed, while 0 or less shows it at once;
                // refreshes always render immediately.
                long delayStartTime = delayLoader.getElapsedMillis();
                if (delayStartTime > 0) {
                    postDelayed(() -> showTagDetail(tagData, postListRes, postId), delayStartTime);
                } else {
                    showTagDetail(tagData, postListRes, postId);
                }
            } else {
                showTagDetail(tagData, postListRes, postId);
            }
        } else if (!isRefresh) {
            if (loadingView != null) {
                loadingView.setVisibility(GONE);
            }
            if (errorView != null) {
                errorView.setVisibility(VISIBLE);
            }
        }
        // Runs on every path that does not return early, including the error path, where it does
        // nothing because tagInfo is null.
        reportPageExposure();
    }

    /**
     * Static so the click listener can pass the page in. tag must be non-null, and it is marked
     * fixed before being serialised to JSON, so the publish parameters carry that flag. The click
     * is tracked with page.tagInfo, not the passed tag, and is skipped while tagInfo is null.
     */
    static void publishPost(TagDetailPage page, TagInfo tag) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("from", "tagDetail");
        params.put("type", 3);
        tag.setFixed(true);
        params.put("tags", new Gson().toJson(Collections.singletonList(tag)));
        // publishPostFromTag is the continuation that PrePublishManager runs after its login
        // check.
        PrePublishManager.checkLoginAndShow(page.getContext(), params, () -> page.publishPostFromTag(tag));
        if (page.tagInfo != null) {
            EventService eventService = ServiceLocator.getService(EventService.class);
            HashMap<String, String> arg = new HashMap<>();
            arg.put("tag_id", page.tagInfo.getTagId());
            eventService.trackClick("page_tag", "page_tag", "page_tag_create_new_btn_clk", arg);
        }
    }

    private void publishPostFromTag(TagInfo tag) {
        Context context = getContext();
        if (context == null || tag == null) {
            return;
        }
        AccountManagerApi accountManagerApi = ServiceLocator.requireService(AccountManagerApi.class);
        // When the account service reports unavailable, the login flow runs instead of opening
        // the editor.
        if (!accountManagerApi.isAvailable()) {
            accountManagerApi.login(SkinHelper.findActivity(context), "", new NoOpAccountResultListener());
        } else {
            tag.setFixed(true);
            // The tag is marked fixed again and passed as the only tag in the list for the new
            // post.
            CommunityUtils.openCreatePost("tagDetail", 3, 0, null,null, false, null, Collections.singletonList(tag));
        }
    }

    private void showTagDetail(TagInfo tagData, HttpResult<TagDetailPostListNetResult> postListRes, String currentPostId) {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        headerBg.setVisibility(VISIBLE);
        refreshLayout.setVisibility(VISIBLE);
        publishEnter.setVisibility(VISIBLE);
        updateHeaderBackground();
        // uiCallback must be a NovelTagDetailWindow or null; any other TagDetailUiCallback throws
        // ClassCastException here.
        NovelTagDetailWindow window = (NovelTagDetailWindow) uiCallback;
        if (window != null) {
            window.refreshMessageInfo();
        }
        actionBar.setTagDetailInfo(tagData);
        titleView.setData(tagData);
        // Runs TagDetailActionListener only once the app bar has been laid out with the new tag
        // data, so it works with measured sizes rather than stale ones.
        ViewLayoutUtil.runOnGlobalLayout(appBar, new TagDetailActionListener(this));
        postContainer.showPosts(tagData, postListRes, currentPostId);
    }

    /**
     * Uses the page's hashCode as the event key, so each page instance has its own session.
     * onPageDisappear closes it with trackPage under the same key.
     */
    private void reportPageExposure() {
        if (tagInfo == null) {
            return;
        }
        if (!tagReported) {
            {
                tagReported = true;
                EventService eventService = ServiceLocator.getService(EventService.class);
                HashMap<String, String> arg = new HashMap<>();
                arg.put("tag_id", tagInfo.getTagId());
                arg.put("tag_name", tagInfo.getTagName());
                arg.put("is_subscribe", String.valueOf(tagInfo.getIsFavored()));
                eventService.trackCustom("page_tag", String.valueOf(hashCode()), arg);
            }
        }
    }

    public void resumeDelayRender() {
        delayLoader.cancel();
    }

    /**
     * Ends the page-tracking session and re-arms exposure. Both this method and onPageAppear
     * reload the post list.
     */
    public void onPageDisappear() {
        {
            EventService eventService = ServiceLocator.getService(EventService.class);
            eventService.trackPage("page_tag", String.valueOf(hashCode()), "page_tag", null);
        }
        tagReported = false;
        if (postContainer != null) {
            postContainer.reloadPosts();
        }
    }

    public void onPageAppear() {
        reportPageExposure();
        if (postContainer != null) {
            postContainer.reloadPosts();
        }
    }

    /**
     * Order matters here: the presenter must exist before loadData, which calls it. The first load
     * always uses the "hot" sort with an empty initial post id.
     */
    public void bindTag(String tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
        presenter = new TagDetailPresenter(tagId);
        postContainer.setTagDetailPostPageMonitor(presenter);
        delayLoader.start();
        String hotSort = "hot";
        String initPostId = "";
        dataRepository.setParams(tagId, tagName, hotSort, initPostId);
        loadData(false);
    }

    /**
     * Reacts only to publicly visible posts that carry this page's tag id. The list reloads with
     * the "latest" sort and the new post's id, which showTagDetail later passes to the post
     * container as currentPostId. break stops duplicate matching tags from counting the post
     * twice.
     */
    @Override
    public void onPostPublished(@NonNull PostInfo postInfo, String tabId) {
        List<TagInfo> tags = postInfo.getTags();
        if (tags == null || tags.size() <= 0) {
            return;
        }
        for (TagInfo tag : tags) {
            if (postInfo.isPublicAvailableScope() && tag != null && TextUtils.equals(tag.getTagId(), tagId)) {
                String sort = "latest";
                dataRepository.setParams(tagId, tagName, sort, postInfo.getPostId());
                loadData(false);
                if (tagInfo != null) {
                    EventService eventService = ServiceLocator.getService(EventService.class);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("tag_id", tagInfo.getTagId());
                    eventService.trackEvent("page_tag", "page_tag", "page_tag_create_new_success", params);
                }
                if (tagInfo != null) {
                    // The count is raised locally at once rather than waiting for the reload. For
                    // example, 41 becomes 42 in the title view.
                    tagInfo.setPostNum(tagInfo.getPostNum() + 1);
                    int postNum = tagInfo.getPostNum();
                    if (titleView != null) {
                        titleView.setPostNum(postNum);
                    }
                }
                break;
            }
        }
    }

    /**
     * Unlike publishing, deletion ignores visibility scope and lowers the count by one for each
     * deleted post that carries this tag.
     */
    @Override
    public void onPostDeleted(@NonNull PostInfo postInfo) {
        if (tagInfo == null) {
            return;
        }
        List<TagInfo> tags = postInfo.getTags();
        if (tags == null || tags.size() <= 0) {
            return;
        }
        for (TagInfo tag : tags) {
            if (tag != null && TextUtils.equals(tag.getTagId(), tagId)) {
                tagInfo.setPostNum(tagInfo.getPostNum() - 1);
                int postNum = tagInfo.getPostNum();
                if (titleView != null) {
                    titleView.setPostNum(postNum);
                }
                break;
            }
        }
    }

    /**
     * Takes the tag id and name from the loaded tagInfo, not from the values given to bindTag, and
     * resets the sort to "hot" with an empty initial post id. It does nothing before a tag has
     * loaded or when the tag id is empty.
     */
    public void loadHotPosts() {
        if (tagInfo== null) {
            return;
        }
        String tagId = tagInfo.getTagId();
        if (TextUtils.isEmpty(tagId)) {
            return;
        }
        String tagName = tagInfo.getTagName();
        String sort = "hot";
        String initPostId = "";
        dataRepository.setParams(tagId, tagName, sort, initPostId);
        loadData(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(SkinHelper.getSkinContext(getContext()), this);
        dispatch.EventDispatcher.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(SkinHelper.getSkinContext(getContext()), this);
        dispatch.EventDispatcher.unregister(this);
    }

    @Override
    public void onSkinChanged() {
        if (tagInfo != null) {
            updateHeaderBackground();
        }
        titleView.applySkin();
        View enter = publishEnter;
        // The publish button is rebuilt as a rounded rectangle with a 22 dp radius on all four
        // corners, using the skin's CO10 colour.
        int fillColor = getContext().getResources().getColor(R.color.CO10);
        int radius = DensityUtils.dpToPx(getContext(), 22.0F);
        enter.setBackground(SkinHelper.createRoundRectDrawable(fillColor, radius, radius, radius, radius));
    }

    /**
     * Static entry point that the repository's result callback uses to deliver both results to a
     * page.
     */
    public static void onTagDetailLoaded(TagDetailPage p, boolean isRefresh, HttpResult<TagInfo> tagDetailRes, HttpResult<TagDetailPostListNetResult> postListRes) {
        p.handleTagDetailResult(isRefresh, tagDetailRes, postListRes);
    }
}
