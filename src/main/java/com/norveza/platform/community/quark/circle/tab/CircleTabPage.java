/*
 * Builds the circle page as a two-tab container, "my_circle" at position 0 and "circle_square" at
 * position 1, and adds a back button to the tab bar. The tab selected at start comes from the
 * "defaultTab" entry of extraParams, or is the square tab if that entry is missing, and is matched
 * against each tab's page, tag or title. createTabPage wraps each content page in a
 * LazyRenderTabPage and collects it in lazyPages. releasePages calls renderPending on every
 * collected page, and from then on createTabPage calls it on each new page right away. Page views
 * are reported to EventService on resume and pause, and the skin is followed while the view is
 * attached.
 */
package com.norveza.platform.community.quark.circle.tab;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.service.api.EventService;
import app.textsize.TextSizeScaler;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.mine.MyCirclePageView;
import com.norveza.platform.community.quark.circle.square.CircleSquarePage;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.lazy.LazyRenderFrameLayout;
import com.norveza.platform.widgets.lazy.LazyRenderTabPage;
import com.norveza.platform.widgets.multitabcontainer.MultiTabContainer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import lifecycle.DataMap;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

import stateview.StateView;
import template.TemplateDecorateView;

import locator.ServiceLocator;

/**
 * 全部圈子Tab
 */
public class CircleTabPage extends MultiTabContainer implements SkinAware {

    /**
     * Lets the host handle a press of the back button.
     */
    public interface UiCallback {
        /**
         * 处理返回键点击
         */
        void onBack();
    }

    private final List<NovelTabInfo> tabInfoList = new ArrayList<>();

    /**
     * Holds the lazy pages created before releasePages; the list is cleared once they are flushed.
     */
    private final List<LazyRenderFrameLayout> lazyPages = new ArrayList<>();

    @Nullable
    private DataMap extraParams;

    private final StateView squareStateView;
    private final StateView mineStateView;
    private UiCallback uiCallback;
    private ImageView backButton;

    private TemplateDecorateView templateDecorateView;

    /**
     * Set once by releasePages. It switches createTabPage from collecting pages to calling
     * renderPending immediately.
     */
    private boolean released;

    // 默认选中的Tab
    private String defaultTab;

    /**
     * 构造函数
     */
    public CircleTabPage(Context context, StateView squareStateView,
                                @NonNull StateView mineStateView,
                                @NonNull TemplateDecorateView templateDecorateView,
                                @Nullable DataMap extraParams) {
        super(context);
        this.extraParams = extraParams;
        // An empty or missing "defaultTab" leaves the square tab as the default.
        String extraTab = null;
        if (extraParams != null) {
            extraTab = extraParams.getString("defaultTab", null);
        }
        // 未指定tab时，默认选中广场tab
        defaultTab = "circle_square";
        if (!TextUtils.isEmpty(extraTab)) {
            defaultTab = extraTab;
        }
        this.squareStateView = squareStateView;
        this.mineStateView = mineStateView;
        this.templateDecorateView = templateDecorateView;
        setPageTabBarGravity(Gravity.CENTER);
        setPageIndicatorHeight(DensityUtils.dip2px(getContext(), 2));
        setPageIndicatorBottom(DensityUtils.dip2px(getContext(), 9));
        // The order of these two calls fixes the positions: my_circle is 0 and circle_square is 1.
        tabInfoList.add(new NovelTabInfo(getContext().getString(R.string.my_circle_tab_title), "my_circle",
                "my_circle", null, false, 1));
        tabInfoList.add(new NovelTabInfo(getContext().getString(R.string.circle_square_tab_title),
                "circle_square", "circle_square", null, true, 1));

        // defaultTab must already be set here, because the overridden setTabInfoList runs
        // selectDefaultTab without animation.
        setTabInfoList(tabInfoList);

        // 设置顶部tabbar左右margin
        if (pagerTabHost != null) {
            pagerTabHost.setTabBarWrapWidth();

            // 添加返回按钮
            ViewGroup containerView = pagerTabHost.getPagerTabBarContainer();
            if (containerView != null) {
                backButton = new ImageView(getContext());
                int size = DensityUtils.dip2px(getContext(), 24);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.leftMargin = DensityUtils.dip2px(getContext(), 20);
                containerView.addView(backButton, lp);
                backButton.setImageResource(R.drawable.icon_actionbar_back);
                // The callback runs only when ClickUtils.isFastClick returns true and a callback
                // has been set.
                backButton.setOnClickListener(view -> {
                    if (ClickUtils.isFastClick()) {
                        if (uiCallback != null) {
                            uiCallback.onBack();
                        }
                    }
                });
            }
        }
        // Runs after the back button exists, so its tint is applied on first display as well.
        onSkinUpdate();
    }

    /**
     * Falls back to position 0 when nothing matches. With the default "circle_square" the loop
     * stops at index 1. Any exception thrown during selection is caught and ignored.
     */
    private void selectDefaultTab(boolean needAnim) {
        if (tabInfos == null || tabInfos.isEmpty()) {
            return;
        }
        try {
            // 选中默认tab
            int selectPosition = 0;
            for (int i = 0; i < tabInfos.size(); i++) {
                if (TextUtils.equals(defaultTab, tabInfos.get(i).getPage())
                        || TextUtils.equals(defaultTab, tabInfos.get(i).getTag())
                        || TextUtils.equals(defaultTab, tabInfos.get(i).getTitle())) {
                    selectPosition = i;
                    break;
                }
            }
            pagerTabHost.selectTabAndScroll(selectPosition, needAnim);
        } catch (Exception ignore) {
        }
    }

    @Override
    public NovelTabView createTabPage(Context context, NovelTabInfo tabInfo) {
        if (TextUtils.equals(tabInfo.getPage(), "circle_square")) {
            CircleSquarePage square = new CircleSquarePage(context);
            square.setExtraParams(extraParams);
            square.setTabInfo(tabInfo);
            square.setTemplateDecorateView(templateDecorateView);
            square.setStateView(squareStateView);
            // Loading starts when the tab page is built, not when the tab is first shown.
            square.load();
            // The page is wrapped with a loading view taken from its state view. After
            // releasePages it is rendered at once instead of waiting in lazyPages.
            LazyRenderTabPage page = LazyRenderTabPage.create(context, square, square,
                    squareStateView.loadingView(context));
            if (released) {
                page.renderPending();
            } else {
                lazyPages.add(page);
            }
            return page;
        } else if (TextUtils.equals(tabInfo.getPage(), "my_circle")) {
            MyCirclePageView mine = new MyCirclePageView(context);
            mine.setTabInfo(tabInfo);
            mine.setTemplateDecorateView(templateDecorateView);
            mine.setStateView(mineStateView);
            // Jumping to the square tab from the mine page also resets defaultTab, so later calls
            // to selectDefaultTab land on the square as well. This jump is animated.
            mine.setGotoSquareTabRunnable(() -> {
                defaultTab = "circle_square";
                selectDefaultTab(true);
            });
            LazyRenderTabPage page = LazyRenderTabPage.create(context, mine, mine,
                    mineStateView.loadingView(context));
            if (released) {
                page.renderPending();
            } else {
                lazyPages.add(page);
            }
            return page;
        } else {
            // Any other page key produces no page.
            return null;
        }
    }

    @Override
    public void resumeCurrentPage() {
        super.resumeCurrentPage();
        // 打点
        String pageId = String.valueOf(hashCode());
        ServiceLocator.get(EventService.class).trackPage("page_circle_list", pageId, "page_circle_list", null);
    }

    @Override
    public void pauseCurrentPage() {
        super.pauseCurrentPage();
        // 打点
        String pageId = String.valueOf(hashCode());
        ServiceLocator.get(EventService.class).trackCustom("page_circle_list", pageId, null);
    }

    public void releasePages() {
        // Repeated calls do nothing after the first.
        if (released) {
            return;
        }
        released = true;
        for (LazyRenderFrameLayout page : lazyPages) {
            if (page == null) {
                continue;
            }
            page.renderPending();
        }
        lazyPages.clear();
    }

    @Override
    public void release() {
        super.release();

        EventBus.getDefault().unregister(this);
    }

    // 支持顶部tab字体大小动态变化
    @Override
    protected Adapter newTabAdapter() {
        if (pagerTabHost != null) {
            // The indicator is hidden. The selected tab is marked by its text size, which the
            // scaler animates between 16 and 18 dp through the tab bar's item change animation.
            pagerTabHost.setIndicatorVisible(View.GONE);
            TextSizeScaler animationSupporter = new TextSizeScaler();
            animationSupporter.setMinTextSizeDp(16);
            animationSupporter.setMaxTextSizeDp(18);
            pagerTabHost.getPagerTabBar().setItemChangeAnim(animationSupporter);
        }
        // Passes the page itself as the header view, along with the same tabInfoList that is given
        // to setTabInfoList.
        return new CircleTabAdapter(this, getContext(), tabInfoList);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //注册皮肤管理器
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void setTabInfoList(List<? extends NovelTabInfo> tabInfoList) {
        super.setTabInfoList(tabInfoList);
        // Every change to the list re-applies the default tab, without animation.
        selectDefaultTab(false);
    }

    public void setUiCallback(UiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    @Override
    public void onSkinUpdate() {
        // 刷新返回按钮颜色
        if (backButton != null) {
            // Recolors the back icon with the current skin's CO1 color through a lighting filter,
            // then lets the container re-apply its theme.
            int filterColor = getContext().getResources().getColor(R.color.CO1);
            backButton.setColorFilter(SkinHelper.createLightingFilter(filterColor));
        }

        applyTheme();
    }
}
