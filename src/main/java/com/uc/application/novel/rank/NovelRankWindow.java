/*
 * Builds the novel rank window: a header image layered under a QkRankTabPage, which is set up from
 * the DataMap's tab, rule and rank values. The window registers itself as the page's UI callback.
 * It requests the top-tab operation data asynchronously and refreshes the tabs when that data
 * arrives. It forwards its create, pause, resume, destroy and back events to the page and to
 * RankService, each guarded by a null check on the page.
 */
package com.uc.application.novel.rank;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.BarHeightUtils;

import lifecycle.DataMap;

import quark.rank.JsonStringConverter;
import quark.rank.RankTopTabKeys;

import com.bumptech.glide.Glide;
import com.norveza.platform.operation.core.Request;
import com.norveza.platform.rank.qk.page.view.QkRankTabPage;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.framework.NovelEmptyViewProvider;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import operation2.OperationRegistry;

import locator.ServiceLocator;

import rankservice.RankService;

public class NovelRankWindow extends AbsNovelWindow implements QkRankTabPage.UiCallback {
    private QkRankTabPage rankTabPage;

    public NovelRankWindow(Context context, WindowManager2 wm, DataMap datamap) {
        super(context, wm, datamap);
        // Missing keys fall back to an empty tab name and -1 for the rule and rank ids, which are
        // passed unchanged to the tab page.
        String tabSelected = datamap.getString("tabselected", "");
        final int ruleId = datamap.getInt("ruleId", -1);
        datamap.getString("ruleName", "");
        final int rankId = datamap.getInt("rankId", -1);
        datamap.getString("rankName", "");

        setStatusBarShow(false);

        FrameLayout.LayoutParams lp1;
        FrameLayout.LayoutParams lp2;
        lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        // The image load is skipped when the context's activity is no longer alive, leaving the
        // image empty.
        if (SkinHelper.isActivityAlive(getContext())) {
            Glide.with(getContext()).load("https://image.novelcdn.example/s/uae/g/8n/res/novel_rank_title_bg.png").into(image);
        }
        // Added before the tab page, so the header image is the bottom layer.
        addLayer(image, lp1);

        rankTabPage = new QkRankTabPage(getContext(), new NovelEmptyViewProvider("暂无内容"), rankId, ruleId);
        lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The status bar is hidden above, so the page is pushed down by its height while the image
        // still starts at the top edge.
        lp2.topMargin = BarHeightUtils.getStatusBarHeight();
        addLayer(rankTabPage, lp2);
        rankTabPage.setUiCallback(this);
        rankTabPage.setSelectTab(tabSelected);
        Request request = new Request<>(RankTopTabKeys.rankTopTabKey, false);
        request.withCallback(new JsonStringConverter());
        OperationRegistry.INSTANCE.createWorkFlow(request)
                .async(response -> {
                    if (rankTabPage != null) {
                        rankTabPage.refreshTabs();
                    }
                });
    }

    @Override
    protected void dispatchCreate() {
        super.dispatchCreate();
        if (rankTabPage != null) {
            ServiceLocator.get(RankService.class).onWindowCreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rankTabPage != null) {
            rankTabPage.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rankTabPage != null) {
            rankTabPage.onContainerPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rankTabPage != null) {
            rankTabPage.pauseCurrentPage();
        }
    }

    @Override
    protected void handleBack() {
        // Back closes the window only when there is no page or its current list is not at the top.
        if (rankTabPage != null && rankTabPage.isCurrentListAtTop()) {
            return;
        }
        finishWindow(true);
    }
}
