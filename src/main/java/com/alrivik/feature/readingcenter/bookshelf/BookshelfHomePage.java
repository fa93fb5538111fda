package com.alrivik.feature.readingcenter.bookshelf;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.feed.widget.publishview.WrapPostPublishEntryView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.lazy.LazyRenderTabPage;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.feature.readingcenter.home.NovelHomeActionBarPage;
import com.alrivik.ui.widget.BackKeyHandler;

import java.util.Map;

import app.exchange.BookshelfHomeContract;
import app.exchange.BookshelfHomeView;
import app.util.BarHeightUtils;
import mvp.Presenter;
import novel.tab.NovelTabView;
import publish.PublishEntryConfig;
import quark.novel.util.SkinImageUtils;

/**
 * The bookshelf tab of the reading hub: a {@link BookshelfTabPage} (bookshelf, history and, when
 * the hub has no community tab of its own, community) whose tab bar carries the
 * {@link BookshelfHomeActionBar}. While the community tab is selected the post publish entry is
 * shown, with the community sub tab it was opened from. Back goes to the presenter.
 */
public class BookshelfHomePage extends NovelHomeActionBarPage implements BookshelfHomeView, BackKeyHandler {

    private final BookshelfHomeActionBar actionBar;
    private final BookshelfTabPage tabPage;
    private WrapPostPublishEntryView publishEntryView;
    private BookshelfHomeContract presenter;
    private int publishFromPosition;

    public BookshelfHomePage(@NonNull Context context) {
        // The themed context goes to super, so the pages built with getContext() use it.
        super(SkinImageUtils.getThemeContext(context));
        actionBar = new BookshelfHomeActionBar(getContext());
        tabPage = new BookshelfTabPage(getContext(), this);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (BookshelfHomeContract) presenter;
    }

    /**
     * Attaches the tab page below the status bar and builds its tabs with the action bar; a later
     * call rebuilds them.
     */
    public void show() {
        if (tabPage.getParent() != null) {
            ((ViewGroup) tabPage.getParent()).removeView(tabPage);
        }
        tabPage.setPadding(0, BarHeightUtils.getStatusBarHeight(), 0, 0);
        addContentView(tabPage);
        tabPage.setActionBar(actionBar);
        if (publishEntryView == null) {
            publishEntryView = new WrapPostPublishEntryView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(getContext(), 74));
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 24.75f);
            addView(publishEntryView, layoutParams);
            publishEntryView.setVisibility(View.GONE);
        }
    }

    public void setCanRender(boolean canRender) {
        tabPage.setCanRender(canRender);
    }

    /**
     * A "tabselected" deep-link parameter selects that tab (page, tag or title form).
     */
    @Override
    public void setDeepLinkParams(Map<String, String> params) {
        super.setDeepLinkParams(params);
        if (params != null) {
            String tabTarget = params.get("tabselected");
            if (!TextUtils.isEmpty(tabTarget)) {
                tabPage.setSelectTabTag(tabTarget);
            }
        }
    }

    /** Reloads the books when the bookshelf tab is the current one. */
    public void reloadBooks() {
        NovelTabView page = getCurrentTagPage();
        if (page instanceof LazyRenderTabPage) {
            NovelTabView hostPage = ((LazyRenderTabPage) page).getHostTabPage();
            if (hostPage instanceof QkBookShelfPage) {
                ((QkBookShelfPage) hostPage).refresh();
            }
        }
    }

    @Override
    public NovelTabView getCurrentTagPage() {
        if (tabPage.getCurrentViewPagerInfo() == null) {
            return null;
        }
        return tabPage.getCurrentViewPagerInfo().page;
    }

    @Override
    public BookshelfHomeActionBar getBookshelfHomeActionBar() {
        return actionBar;
    }

    /** The sub page name changed (see setSubPageName): the page show is reported again. */
    public void onSubPageChanged() {
        PageShowTracker.trackPageShow(this, false);
    }

    public void onEnterCommunityTab() {
        if (publishEntryView != null) {
            publishEntryView.setVisibility(View.VISIBLE);
            publishEntryView.setPublishEntryData(PublishEntryConfig.getData());
            setPostPublishEntryFrom(publishFromPosition);
        }
    }

    public void onLeaveCommunityTab() {
        if (publishEntryView != null) {
            publishEntryView.setVisibility(View.GONE);
            publishEntryView.onStop();
        }
    }

    public void onCommunityTabChanged(boolean isCommunityTab) {
        if (isCommunityTab) {
            onEnterCommunityTab();
        } else {
            onLeaveCommunityTab();
        }
    }

    /**
     * The community sub tab the publish entry posts from: position 0 is "follow", any other
     * "discover", as on the community home page.
     */
    public void setPostPublishEntryFrom(int position) {
        publishFromPosition = position;
        if (publishEntryView != null) {
            publishEntryView.setFrom(position == 0 ? "communityHomeFollow" : "communityHomeDiscover");
        }
    }

    @Override
    public String getPageName() {
        return "Page_kknovel_shelf";
    }

    @Override
    public boolean handleBackKey() {
        if (presenter != null) {
            presenter.onTabSwitch();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        tabPage.onShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        tabPage.onContainerPause();
        if (publishEntryView != null) {
            publishEntryView.onStop();
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        tabPage.applyTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tabPage.release();
    }
}
