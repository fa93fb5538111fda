/*
 * Hosts a ranking tab page: the constructor builds a RankRepository with a fixed request path,
 * paging and tracking parameters, hands it to a full-size NewQkRankContainer, and stacks optional
 * error, empty and loading overlays from the StateView on top of it, all hidden at first. The
 * first data load runs only once both setSelectedState and onFinished have been called, in either
 * order, and the dataLoaded flag keeps it from running twice. The show* methods switch which of
 * the container and the overlays is visible. Page lifecycle calls are forwarded to the container,
 * and attach and detach register and unregister the page with ObserverRegistry.
 */
package com.norveza.platform.rank.qk.page.view.newqk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.service.api.LegacyUserInfo;
import app.callback5.TaskCallback;
import com.norveza.platform.rank.widgets.RankPopupManager;
import touch.intercept.TouchInterceptProvider;
import touch.intercept.TouchRegionInterceptor;
import observer.ObserverRegistry;
import page.PageContentHost;
import rankrepository.RankRepository;
import locator.ServiceLocator;
import q8.StateHandler;
import stateview.StateView;
import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class NewQkRankPage extends FrameLayout implements NovelTabView, StateHandler, TaskCallback, PageContentHost {

    /**
     * Supplies the page name for the request parameters and is returned unchanged by getTabInfo.
     */
    private final NovelTabInfo tabInfo;
    /**
     * Created in the constructor and never reassigned in this class, so onFinished uses it without
     * a null check.
     */
    private NewQkRankContainer rankContainer;
    /**
     * Set once the first refreshWithKey has been issued, from either setSelectedState or
     * onFinished, so that the load never repeats.
     */
    private boolean dataLoaded = false;
    /**
     * Becomes true only in onFinished. setSelectedState reads it to decide whether it may start
     * the load itself.
     */
    private boolean pageResumed = false;
    /**
     * Once set by the first setSelectedState call, it is never cleared, whatever value the
     * selected argument had.
     */
    private boolean pageVisible = false;
    private Map<String, String> extraParams;
    /**
     * The same interceptor instance is handed to whichever TouchInterceptProvider ancestor is
     * found, on every selection.
     */
    private final TouchRegionInterceptor touchInterceptor = new TouchRegionInterceptor();
    /**
     * Cached after the first successful ancestor walk. Later selections reuse it without searching
     * again.
     */
    private TouchInterceptProvider touchInterceptParent;

    /**
     * All three overlays stay null when no StateView is passed. The show* methods then change
     * nothing.
     */
    private View errorView;
    private View emptyView;
    private View loadingView;

    public NewQkRankPage(@NonNull Context context, NovelTabInfo info, StateView stateView, int loadCount, int batchCount) {
        super(context);
        Map<String, String> params = new HashMap<>();
        this.tabInfo = info;
        // The repository gets a single request path and the tab's page value. The paging counts
        // from the caller are applied next.
        RankRepository repository = new RankRepository(new String[]{"/quark/novel/api/v1/client/audio/rank/details"}, info.getPage());
        repository.setPaging(loadCount, batchCount);

        params.put("page_name", info.getTitle());
        params.put("ev_ct", "kknovel");

        // The user id parameter is added only when the service locator can supply a
        // LegacyUserInfo. Otherwise the request goes out without it.
        LegacyUserInfo userInfo = ServiceLocator.get(LegacyUserInfo.class);
        if (userInfo != null) {
            params.put("sq_user_id", userInfo.getUserId());
        }

        // Always true at this point, because page_name and ev_ct were just added.
        if (params.size() > 0) {
            repository.getParams().putAll(params);
        }

        rankContainer = new NewQkRankContainer(context);
        rankContainer.setRepository(repository);
        rankContainer.setRankMoreTabsView(new RankPopupManager());
        rankContainer.setDetailTextVisible(true);
        rankContainer.setStateView(stateView);
        // The container reports its states back through this page's StateHandler methods
        // (showContent, showErrorView and the others below).
        rankContainer.setStateHandler(this);
        addView(rankContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        if (stateView != null) {
            // The retry action re-requests data through the container's refresh rather than
            // through this page's own refresh, which is empty.
            errorView = stateView.createErrorView(context, new Runnable() {
                @Override
                public void run() {
                    if (rankContainer != null) {
                        rankContainer.refresh();
                    }
                }
            });
            emptyView = stateView.createEmptyView(context);
            loadingView = stateView.createLoadingView(context);

            // Each overlay is added after the container, so it draws above it. Each starts GONE
            // until a show* call reveals it.
            if (errorView != null) {
                addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                errorView.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                emptyView.setVisibility(View.GONE);
            }
            if (loadingView != null) {
                addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The selected argument is not read: selecting and deselecting both install the touch
     * interceptor and may start the load.
     */
    @Override
    public void setSelectedState(boolean selected) {
        if (touchInterceptParent != null) {
            touchInterceptParent.setTouchInterceptImpl(touchInterceptor);
        } else {
            // The search is posted so that it runs after the current call, when the view may
            // already be in its parent chain. If no ancestor is a provider, the field stays null
            // and the next selection searches again.
            post(new Runnable() {
                @Override
                public void run() {
                    // the outermost provider among the ancestors wins
                    ViewParent parent = getParent();
                    while (parent != null) {
                        if (parent instanceof TouchInterceptProvider) {
                            touchInterceptParent = (TouchInterceptProvider) parent;
                        }
                        parent = parent.getParent();
                    }
                    if (touchInterceptParent != null) {
                        touchInterceptParent.setTouchInterceptImpl(touchInterceptor);
                    }
                }
            });
        }
        if (!pageVisible) {
            pageVisible = true;
        }
        if (rankContainer == null) {
            return;
        }
        // When the page is not yet resumed, this only shows the container's loading state. The
        // actual refresh waits for onFinished.
        if (!dataLoaded) {
            rankContainer.showLoadingState();
        }
        // This is the case where onFinished ran first. For example, onFinished followed by
        // setSelectedState triggers refreshWithKey(false, 0L) here, and dataLoaded stops any
        // second load.
        if (!dataLoaded && pageResumed) {
            rankContainer.refreshWithKey(false, 0L);
            dataLoaded = true;
        }
    }

    @Override
    public boolean getSelectedState() {
        // Returns false no matter how setSelectedState was called.
        return false;
    }

    @Override
    public void onPageShow() {
        if (rankContainer != null) {
            rankContainer.onPageShow();
        }
    }

    @Override
    public void onPageHide() {
        if (rankContainer != null) {
            rankContainer.onPageHide();
        }
    }

    /**
     * Mirrors the check in setSelectedState. If the page was already selected, the pending load
     * starts here. Either way, the page is marked resumed, so a later selection loads directly.
     */
    @Override
    public void onFinished() {
        if (pageVisible && !dataLoaded) {
            rankContainer.refreshWithKey(false, 0L);
            dataLoaded = true;
        }
        pageResumed = true;
    }

    @Override
    public void onPageDestroy() {

    }

    @Override
    public void onPageResume2() {
        if (rankContainer != null) {
            rankContainer.onPageResume2();
        }
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void updateRects(int tabIndex, Map<String, Rect> rectMap) {

    }

    @Override
    public void updateSectionRects(String tplID, List list) {

    }

    @Override
    public void setContentMarginTop(int marginTop) {

    }

    /**
     * Hides every overlay that exists and shows the container. The other show* methods call this
     * first to reset the stack before revealing a single overlay.
     */
    @Override
    public void showContent() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (rankContainer != null) {
            rankContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing at all when there is no error overlay, so the container keeps its current
     * visibility. The same rule holds for the empty and loading variants below.
     */
    @Override
    public void showErrorView() {
        if (errorView != null) {
            showContent();
            if (rankContainer != null) {
                rankContainer.setVisibility(GONE);
            }
            errorView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showEmptyView() {
        if (emptyView != null) {
            showContent();
            if (rankContainer != null) {
                rankContainer.setVisibility(GONE);
            }
            emptyView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showLoadingView() {
        if (loadingView != null) {
            showContent();
            if (rankContainer != null) {
                rankContainer.setVisibility(GONE);
            }
            loadingView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The page is registered only while it is attached to a window, which pairs each
        // registration with the unregister in onDetachedFromWindow.
        ObserverRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObserverRegistry.unregister(this);
    }

    /**
     * Exposes the container that the constructor built, for callers that need to drive it
     * directly.
     */
    public NewQkRankContainer getRankContainer() {
        return rankContainer;
    }
}
