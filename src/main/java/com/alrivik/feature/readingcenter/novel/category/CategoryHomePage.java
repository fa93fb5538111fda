package com.alrivik.feature.readingcenter.novel.category;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.category.qk.QkCategoryTabPage;
import com.alrivik.feature.readingcenter.home.NovelHomeActionBarPage;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BackKeyHandler;

import java.util.Map;

import app.util.BarHeightUtils;
import mvp.Presenter;

/**
 * The category tab of the reading hub: the category action bar over the category tab page. The
 * tab page is created with this page and attached by show(); its tabs are loaded the first time
 * the page is shown while rendering is allowed (see setCanRender). The bar's back button and the
 * back key go to the presenter, which leaves the page.
 */
public class CategoryHomePage extends NovelHomeActionBarPage implements CategoryView, BackKeyHandler {

    private final RelativeLayout contentContainer;
    private final CategoryHomeActionBar actionBar;
    private final QkCategoryTabPage tabPage;
    private CategoryPresenter presenter;
    private boolean canRender;
    private boolean shown;
    private boolean tabsLoaded;

    public CategoryHomePage(@NonNull Context context) {
        super(context);
        contentContainer = new RelativeLayout(getContext());
        addContentView(contentContainer);

        actionBar = new CategoryHomeActionBar(getContext());
        // show() places the tab page below this id.
        actionBar.setId(View.generateViewId());
        actionBar.setTabTag("tag_category_new");
        actionBar.setNovelHomeActionBarListener(() -> {
            if (presenter != null) {
                presenter.onPageShown();
            }
        });
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.common_titlebar_height));
        // The bar sits below the status bar.
        barParams.topMargin = BarHeightUtils.getStatusBarHeight();
        barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentContainer.addView(actionBar, barParams);

        tabPage = new QkCategoryTabPage(getContext());
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (CategoryPresenter) presenter;
    }

    public void setCanRender(boolean canRender) {
        this.canRender = canRender;
        loadTabsIfReady();
    }

    public void show() {
        // A view can have only one parent, so the tab page is detached before it is added again.
        if (tabPage.getParent() != null) {
            ((ViewGroup) tabPage.getParent()).removeView(tabPage);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, actionBar.getId());
        contentContainer.addView(tabPage, params);
        shown = true;
        loadTabsIfReady();
    }

    private void loadTabsIfReady() {
        if (shown && canRender && !tabsLoaded) {
            tabsLoaded = true;
            tabPage.initTabs();
        }
    }

    public void updateTabRects(int tabIndex, Map<String, Rect> rects) {
        tabPage.dispatchRects(tabIndex, rects);
    }

    @Override
    public boolean handleBackKey() {
        if (presenter != null) {
            presenter.onPageShown();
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
