/*
 * Hosts one rank tab: a RankContainer fed by a RankRepository, with error, empty and no-network
 * views stacked over it and switched by the StateHandler methods. The first load runs only after
 * the tab has been selected (setSelectedState) and onFinished has been called. Whichever of the
 * two comes second starts the load, and the loaded flag stops it from running again. On selection
 * the page also hands its touch-region interceptor to a TouchInterceptProvider among its
 * ancestors, and it is registered with EventRegistry while attached to a window.
 */
package com.norveza.platform.rank.qk.page.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import b40.ThemeChangeListener;

import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.rank.RankContainer;
import com.norveza.platform.rank.source.RankRepository;
import com.norveza.platform.rank.widgets.RankPopupManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback5.TaskCallback;

import events.EventRegistry;

import q8.StateHandler;
import stateview.StateView;

import touch.intercept.TouchInterceptProvider;
import touch.intercept.TouchRegionInterceptor;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

import app.service.api.LegacyUserInfo;

import locator.ServiceLocator;

@SuppressLint({"ViewConstructor"})
public class QkRankPage extends FrameLayout implements NovelTabView, StateHandler, ThemeChangeListener, TaskCallback {
    private RankContainer rankContainer;
    // Set once the first reload has started; after that neither setSelectedState nor onFinished
    // reloads again.
    private boolean loaded;
    // Set by onFinished; lets a later selection start the first load at once.
    private boolean resumed;
    private final NovelTabInfo tabInfo;
    private View emptyView;
    private View errorView;
    private Map<String, String> trackParams;
    // Set by the first selection and not cleared anywhere in this class; lets onFinished start the
    // first load if the selection came first.
    private boolean visible;
    private View noNetworkView;
    // Cached after the first ancestor search in setSelectedState that finds a provider.
    private TouchInterceptProvider touchParent;
    private final TouchRegionInterceptor touchInterceptor;

    public QkRankPage(@NonNull Context context, NovelTabInfo pageInfo, StateView stateView, int layoutWidth, int layoutHeight) {
        super(context);
        loaded = false;
        resumed = false;
        visible = false;
        touchInterceptor = new TouchRegionInterceptor();
        trackParams = new HashMap<>();
        tabInfo = pageInfo;
        // The repository gets a single endpoint, the details path resolved by NetInterfaceUtil,
        // plus the tab's page value, and is then sized from the layout width and height passed in.
        RankRepository rankRepository = new RankRepository(new String[]{NetInterfaceUtil.getAddressByPath("/ucapi/bff/api/v2/rank/details")},
                pageInfo.getPage());
        rankRepository.setRankIds(layoutWidth, layoutHeight);
        trackParams.put("page_name", pageInfo.getTitle());
        trackParams.put("ev_ct", "kknovel");
        // The user id is added only when ServiceLocator returns a LegacyUserInfo; otherwise the
        // request carries just the page name and the fixed ev_ct value.
        LegacyUserInfo legacyUserInfo = ServiceLocator.get(LegacyUserInfo.class);
        if (legacyUserInfo != null) {
            trackParams.put("sq_user_id", legacyUserInfo.getUserId());
        }
        if (trackParams.size() > 0) {
            rankRepository.getExtraParams().putAll(trackParams);
        }
        this.rankContainer = new RankContainer(context);
        rankContainer.setRepository(rankRepository);
        rankContainer.setRankMoreTabsView(new RankPopupManager());
        rankContainer.setDetailTextVisible(true);
        rankContainer.setStateView(stateView);
        rankContainer.setStateHandler(this);
        // The container is added before the state views, so in this FrameLayout they draw above it
        // when made visible.
        addView(rankContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 创建状态页
        if (stateView != null) {
            // Retrying from the error view calls the container's refresh, guarded against a null
            // container.
            errorView = stateView.createErrorView(context, new Runnable() {
                @Override
                public void run() {
                    if (rankContainer != null) {
                        rankContainer.refresh();
                    }
                }
            });
            emptyView = stateView.createEmptyView(context);
            noNetworkView = stateView.createNetworkErrorView(context);
            // Each state view the StateView supplies covers the whole page and starts hidden; a
            // null view is skipped, and its show method then does nothing.
            if (errorView != null) {
                addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                errorView.setVisibility(GONE);
            }
            if (emptyView != null) {
                addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                emptyView.setVisibility(GONE);
            }
            if (noNetworkView != null) {
                addView(noNetworkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                noNetworkView.setVisibility(GONE);
            }
        }
    }

    public RankContainer getRankContainer() {
        return rankContainer;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    @Override
    public void setSelectedState(boolean selected) {
        if (touchParent != null) {
            touchParent.setTouchInterceptImpl(touchInterceptor);
        } else {
            // With no provider cached yet, the ancestor search is posted to the view's message
            // queue rather than run at once. The loop does not stop at a match, so the outermost
            // TouchInterceptProvider ancestor is the one kept.
            post(new Runnable() {
                @Override
                public void run() {
                    for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
                        if (parent instanceof TouchInterceptProvider) {
                            touchParent = ((TouchInterceptProvider) parent);
                        }
                    }
                    if (touchParent != null) {
                        touchParent.setTouchInterceptImpl(touchInterceptor);
                    }
                }
            });
        }
        if (!visible) {
            visible = true;
        }
        if (rankContainer == null) {
            return;
        }
        // Until the first load starts, every selection shows the container's full-page loading
        // state; the reload itself waits for onFinished if that has not yet been called.
        if(!loaded) {
            rankContainer.showWholeLoading();
        }
        if (!loaded && resumed) {
            rankContainer.reload(false, 0);
            loaded = true;
        }
    }

    @Override
    public boolean getSelectedState() {
        return false;
    }

    @Override
    public void setContentMarginTop(int marginTop) {
    }

    @Override
    public void updateRects(int changedWidth, Map<String, Rect> changedRects) {
    }

    @Override
    public void updateSectionRects(String sectionId, List sectionRects) {
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }

    @Override
    public void onFinished() {
        // Covers a tab that was selected before onFinished: the load that setSelectedState held
        // back starts here, with the same reload(false, 0) call.
        if (visible && !loaded) {
            rankContainer.reload(false, 0);
            loaded = true;
        }
        resumed = true;
    }

    @Override
    public void onPageResume2() {
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void refresh() {
    }

    // Each show method first clears every state view via showContent, then hides the container
    // and shows its own view. If that view is null, nothing changes.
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

    // The page has no loading overlay of its own: while loading, the container stays in view with
    // every state view hidden.
    @Override
    public void showLoadingView() {
        showContent();
    }

    // Follows the same pattern as the other show methods, for the no-network view.
    public void showNetworkErrorView() {
        if (noNetworkView != null) {
            showContent();
            if (rankContainer != null) {
                rankContainer.setVisibility(GONE);
            }
            noNetworkView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showContent() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (noNetworkView != null) {
            noNetworkView.setVisibility(GONE);
        }
        if (rankContainer != null) {
            rankContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPageDestroy() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The page gets EventRegistry events only between attach and detach.
        EventRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventRegistry.unregister(this);
    }
}
