/*
 * Topic page post area that stacks a tabbed post list under a scrollable overlay holding loading,
 * error and empty placeholders, and switches between them by the outcome of a post list load.
 * setPostRegionStateView must run before the placeholders exist; until then the show methods only
 * switch between the tab page and the overlay. showPostResult hides all placeholders, then shows
 * the error view, the empty view or the tab page bound to the result. Retry from the error view
 * goes through the callback's page to show loading and request the post page again. Skin changes
 * repaint the rounded background and reach the tab page while attached.
 */
package com.norveza.platform.community.quark.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.topic.data.TopicHomePostListNetResult;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.operation.core.StateResult;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.quark.stateful.StatefulView;

import stateview.StateView;
import template.TemplateDecorateView;

import topic.stats.TopicLoadTracker;

public class TopicHomePostContainer extends FrameLayout implements SkinAware {

    public interface TopicHomePostContainerCallback {
    }

    /**
     * Child of nestedScrollView that holds the three placeholder views.
     */
    private final FrameLayout scrollContent;
    /**
     * Overlay shown only for the error and empty cases; setFillViewport stretches its content to
     * the full height even when the placeholder is short.
     */
    private final NestedScrollView nestedScrollView;
    /**
     * Added first, so the scroll overlay added after it is drawn on top of it.
     */
    private final TopicHomePostTabPage postTabPage;

    /**
     * The placeholders stay null until setPostRegionStateView gets a non-null StateView, which is
     * why every use is null-checked.
     */
    private View errorStateView;
    private View loadingStateView;
    private StatefulView emptyStateView;

    /**
     * Read only by the error view's retry, where it is cast to TopicContainerCallback to reach its
     * page.
     */
    private TopicHomePostContainerCallback containerCallback;

    public TopicHomePostContainer(@NonNull Context context) {
        this(context, null);
    }

    public TopicHomePostContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        postTabPage = new TopicHomePostTabPage(context);
        addView(postTabPage, params);

        nestedScrollView = new NestedScrollView(context);
        nestedScrollView.setFillViewport(true);
        addView(nestedScrollView, params);

        scrollContent = new FrameLayout(context);
        nestedScrollView.addView(scrollContent, params);

        applySkin();
    }

    private void setHomePostStateView(StateView stateView) {
        if (stateView == null) {
            return;
        }
        // Without a callback the retry does nothing; with one, it shows the loading view on the
        // page's post container and asks the page's data repository for the post page again, the
        // result coming back through TopicPostListCallbackAdapter.
        errorStateView = stateView.createErrorView(getContext(),
                new Runnable() {
                    @Override
                    public void run() {
                        if (containerCallback != null) {
                            TopicContainerCallback rootCallback = (TopicContainerCallback) containerCallback;
                            rootCallback.page.postContainer.showLoadingState();
                            rootCallback.page.dataRepository.loadPostPage(new TopicPostListCallbackAdapter(rootCallback));
                        }
                    }
                });
        loadingStateView = stateView.createLoadingView(getContext());
        emptyStateView = new StatefulView(getContext());
        emptyStateView.setImageResource(R.drawable.ic_community_empty);
        emptyStateView.setImagePadding(160.0F, 120.0F);
        emptyStateView.setContent("发个帖，你就是本话题最靓的崽");
        emptyStateView.setContentTextSizeDp(12);
        emptyStateView.setContentPadding(6.0F, 0.0F);
        // The text color is reapplied on each skin update so it follows the current theme.
        emptyStateView.setSkinUpdateHandler(() -> {
            emptyStateView.setContentTextColorRes(R.color.CO3);
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 50 dp plus half of 48 dp, in pixels; at a density of 3 that is 150 + 144 / 2 = 222 px.
        // The half is taken after conversion, so integer division drops the remainder for odd
        // pixel values.
        params.topMargin = DensityUtils.dpToPx(getContext(), 50) + DensityUtils.dpToPx(getContext(), 48) / 2;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Each view is inserted at index 0, so the order ends as loading, error, empty; all three
        // share the same layout params.
        scrollContent.addView(emptyStateView, 0, params);
        scrollContent.addView(errorStateView, 0, params);
        scrollContent.addView(loadingStateView, 0, params);
        // All placeholders start hidden; the show methods make one visible.
        if (emptyStateView != null) {
            emptyStateView.setVisibility(View.GONE);
        }
        if (errorStateView != null) {
            errorStateView.setVisibility(View.GONE);
        }
        if (loadingStateView != null) {
            loadingStateView.setVisibility(View.GONE);
        }
    }

    /**
     * Only pauses the tab page's current page; no request is sent from here.
     */
    public void refreshPosts() {
        postTabPage.pauseCurrentPage();
    }

    /**
     * Only resumes the tab page's current page; no request is sent from here.
     */
    public void loadMorePosts() {
        postTabPage.resumeCurrentPage();
    }

    /**
     * The placeholders are reset first so at most one is visible afterwards.
     */
    public void showPostResult(@NonNull TopicInfo topicInfo, @NonNull StateResult<TopicHomePostListNetResult> result,
                               String selectedKey) {
        if (loadingStateView != null) {
            loadingStateView.setVisibility(View.GONE);
        }
        if (emptyStateView != null) {
            emptyStateView.setVisibility(View.GONE);
        }
        if (errorStateView != null) {
            errorStateView.setVisibility(View.GONE);
        }

        TopicHomePostListNetResult netResult = result.getResult();
        // A missing result or a server error shows the error view, a result that fails isValid
        // shows the empty view, and otherwise the tab page takes over and builds its tabs from the
        // result, with selectedKey passed on as its source tag.
        if (netResult == null || netResult.isServerError()) {
            postTabPage.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.VISIBLE);
            if (errorStateView != null) {
                errorStateView.setVisibility(View.VISIBLE);
            }
        } else if (!netResult.isValid()) {
            postTabPage.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.VISIBLE);
            if (emptyStateView != null) {
                emptyStateView.setVisibility(View.VISIBLE);
            }
        } else {
            nestedScrollView.setVisibility(View.GONE);
            postTabPage.setVisibility(View.VISIBLE);
            postTabPage.bindTopicResult(topicInfo, netResult, selectedKey);
        }
    }

    /**
     * Shows the loading view and hides the error view. The empty view and the visibility of
     * nestedScrollView stay as they were.
     */
    public void showLoadingState() {
        if (errorStateView != null) {
            errorStateView.setVisibility(View.GONE);
        }
        if (loadingStateView != null) {
            loadingStateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The key comes from the last bindTopicResult or page selection; it is null before either.
     */
    public String getCurrentSelectSortKey() {
        return postTabPage.getCurrentSelectSortKey();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering while attached pairs with removal on detach, so a detached container gets no
        // skin callbacks.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * The tab page gets the view first for the pages it creates later, then this container builds
     * its own placeholders from it; each call adds a new set of placeholders.
     */
    public void setPostRegionStateView(StateView stateView) {
        postTabPage.setTemplateStateView(stateView);
        setHomePostStateView(stateView);
    }

    public void setSelectedLatestPosition(String extra) {
        postTabPage.setSelectedLatestPosition(extra);
    }

    public void setTemplateDecorateView(TemplateDecorateView decorateView) {
        postTabPage.setTemplateDecorateView(decorateView);
    }

    public void setTopicHomePostContainerCallback(TopicHomePostContainerCallback containerCallback) {
        this.containerCallback = containerCallback;
    }

    public void setTopicPostPageMonitor(TopicLoadTracker pageMonitor) {
        postTabPage.setTopicPostPageMonitor(pageMonitor);
    }

    @Override
    public void applySkin() {
        // A 12 dp radius goes to the first two corner arguments and 0 to the other two, filled
        // with CO30; rebuilt on every skin change so the color follows the theme.
        int radius = DensityUtils.dpToPx(getContext(), 12);
        setBackground(DrawableUtils2.createRoundRectDrawable(
                radius, radius, 0, 0, getResources().getColor(R.color.CO30)
        ));
        if (postTabPage != null) {
            postTabPage.applySkin();
        }
    }
}
