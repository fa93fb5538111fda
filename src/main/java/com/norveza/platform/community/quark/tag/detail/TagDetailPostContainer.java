/*
 * Holds the post list region of the tag page: a TagDetailPostTabPage for real posts and, stacked
 * over it, a NestedScrollView whose content layout carries loading, error and empty state views.
 * showPosts always clears those state views first. It then shows the scroll view with the error
 * view for a null or server-error result, the scroll view with the empty view for an invalid
 * result, or otherwise the tab page fed with the data. The error view's retry reaches back through
 * the callback into TagDetailPage to reload only the post list, not the tag header. Most of the
 * other public methods pass straight through to the tab page.
 */
package com.norveza.platform.community.quark.tag.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import b60.SkinAware;
import community.tag.detail.TagDetailRepository;
import stateview.StateView;
import template.TemplateDecorateView;
import tag.TagDetailPresenter;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.tag.detail.repository.bean.TagDetailPostListNetResult;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import app.service.api.LegacyRunnableService;

import locator.ServiceLocator;

public class TagDetailPostContainer extends FrameLayout implements SkinAware {

    /**
     * Declares no methods. The retry path casts the stored callback to TagDetailContainerListener
     * to reach the page.
     */
    public interface TagDetailPostContainerCallback {
    }

    private TagDetailPostContainerCallback callback;
    private final TagDetailPostTabPage tabPage;
    private final NestedScrollView scrollView;
    private final FrameLayout contentLayout;

    private View errorView;
    private View loadingView;
    private View emptyView;

    public TagDetailPostContainer(@NonNull Context context) {
        this(context, null);
    }

    public TagDetailPostContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabPage = new TagDetailPostTabPage(context);
        addView(tabPage, layoutParams);
        scrollView = new NestedScrollView(context);
        // Makes the content layout stretch to the full viewport height even when it holds only one
        // small state view.
        scrollView.setFillViewport(true);
        addView(scrollView, layoutParams);
        contentLayout = new FrameLayout(context);
        scrollView.addView(contentLayout, layoutParams);
        onSkinChanged();
    }

    public void setTagDetailPostContainerCallback(TagDetailPostContainerCallback callback) {
        this.callback = callback;
    }

    public void setTagDetailPostPageMonitor(TagDetailPresenter monitor) {
        tabPage.setTagDetailPostPageMonitor(monitor);
    }

    public void setTemplateDecorateView(TemplateDecorateView decorateView) {
        tabPage.setTemplateDecorateView(decorateView);
    }

    private void setHomePostStateView(StateView stateView) {
        if (stateView == null) {
            return;
        }
        // The retry only works when the callback is a TagDetailContainerListener; with no callback
        // it does nothing, and any other implementation throws ClassCastException. It shows
        // loading, then posts a post-list-only load whose result goes to PostListResultListener.
        errorView = stateView.createErrorView(getContext(), new Runnable() {
            @Override
            public void run() {
                TagDetailPostContainer container = TagDetailPostContainer.this;
                if (container.callback != null) {
                    TagDetailContainerListener listener = (TagDetailContainerListener) container.callback;
                    TagDetailPage page = listener.page;
                    page.postContainer.showLoading();
                    TagDetailRepository repository = page.dataRepository;
                    PostListResultListener reloadCallback = new PostListResultListener(listener);
                    ServiceLocator.getService(LegacyRunnableService.class)
                            .postDelayed(() -> TagDetailRepository.loadPostList(repository, reloadCallback));
                }
            }
        });
        loadingView = stateView.createLoadingView(getContext());
        emptyView = stateView.createEmptyView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The top margin is 50 dp plus half of 48 dp. At density 2 that is 96 / 2 = 48 px plus 100
        // px, which gives 148 px; the halving is integer division on pixels.
        int dpToPx = DensityUtils.dpToPx(getContext(), 48) / 2;
        layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 50) + dpToPx;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // All three state views share the same layout params and start hidden, so only showPosts
        // and showLoading make them visible.
        this.contentLayout.addView(emptyView, 0, layoutParams);
        this.contentLayout.addView(errorView, 0, layoutParams);
        this.contentLayout.addView(loadingView, 0, layoutParams);
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    public void setPostRegionStateView(StateView stateView) {
        tabPage.setTemplateStateView(stateView);
        // The same StateView builds both the tab page's own state views and this container's
        // full-region ones.
        setHomePostStateView(stateView);
    }

    public String getCurrentSelectSortKey() {
        return tabPage.getCurrentSelectSortKey();
    }

    public void reloadPosts() {
        tabPage.reload();
    }

    public void showPosts(@NonNull TagInfo tagData, @NonNull HttpResult<TagDetailPostListNetResult> postListRes, String currentPostId) {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        TagDetailPostListNetResult postListData = postListRes.getResult();
        // A null result counts as a server error, so the error view is shown rather than the empty
        // view.
        if (postListData == null || postListData.isServerError()) {
            tabPage.setVisibility(GONE);
            scrollView.setVisibility(VISIBLE);
            if (errorView != null) {
                errorView.setVisibility(VISIBLE);
            }
        } else if (!postListData.isValid()) {
            tabPage.setVisibility(GONE);
            scrollView.setVisibility(VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(VISIBLE);
            }
        } else {
            scrollView.setVisibility(GONE);
            tabPage.setVisibility(VISIBLE);
            tabPage.setTagData(tagData, postListData, currentPostId);
        }
    }

    /**
     * Hides only the error view; the empty view and the tab page keep their current visibility
     * while loading shows.
     */
    public void showLoading() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onSkinChanged() {
        if (tabPage != null) {
            tabPage.applySkin();
        }
    }
}
