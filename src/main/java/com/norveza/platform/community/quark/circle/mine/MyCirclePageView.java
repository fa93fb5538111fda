package com.norveza.platform.community.quark.circle.mine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.callback5.TaskCallback;
import app.community.circle.CircleTracker;
import app.mvp.Presenter;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.skin.SkinHelper;

import java.util.Objects;

import java.util.List;
import java.util.Map;

import app.disposable.Cancelable;
import request.RequestUtils;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

import stateview.StateView;
import template.TemplateDecorateView;

import mycircle.CircleEventPresenter;
import mycircle.CircleListPresenter;
import mycircle.CircleStatePresenter;
import mycircle.MyCirclePageController;
import mycircle.PageVisibleEvent;

import locator.ServiceLocator;

public class MyCirclePageView extends FrameLayout implements NovelTabView, TaskCallback, SkinAware {

    MyCirclePageController pageController;
    private Cancelable accountSubscription;
    private final Presenter<MyCirclePageController> plugins = new Presenter<>(true);

    private NovelTabInfo tabInfo;
    private boolean initialized = false;
    private boolean visible;

    public MyCirclePageView(@NonNull Context context) {
        this(context, null);
    }

    public MyCirclePageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        Activity activity = SkinHelper.findActivity(context);
        Objects.requireNonNull(activity);
        pageController = new MyCirclePageController(activity, this);

        pageController.listWidget = new VerticalCircleListWidget(context);
        pageController.listWidget.setVisibility(GONE);
        pageController.listWidget.setPullRefreshEnabled(true);
        pageController.listWidget.setScrollLoadEnabled(true);
        plugins.addChild(new CircleListPresenter());
        plugins.addChild(new CircleStatePresenter());
        plugins.addChild(new CircleEventPresenter());
        plugins.attachContext(pageController);
        plugins.attachView(this);
        pageController.dataObserver.register();
        pageController.listWidget.setOnRefreshListener(new PullRefreshListener(this));
        addView(pageController.listWidget);

        final RecyclerView.ItemAnimator itemAnimator = ((RecyclerView) pageController.listWidget.getRefreshableView()).getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
        }

        pageController.stateSwitcher.setContentView(pageController.listWidget);
        setBackgroundColor(context.getResources().getColor(R.color.CO8));
    }

    @Override
    public void setSelectedState(boolean selected) {
        CircleTracker.reportCircleListExpose("");
        updateVisible(true);
        if (!initialized) {
            initialized = true;
            pageController.loadData(false);

            // reload the list when the logged-in user changes
            accountSubscription = ServiceLocator.get(AccountManagerApi.class).registerUserChangeListener((oldUser, newUser) -> {
                if (!TextUtils.equals(oldUser.getUserId(), newUser.getUserId())) {
                    pageController.dataObserver.reset();
                    pageController.loadData(false);
                }
            });
        }
    }

    @Override
    public void onPageShow() {
        updateVisible(false);
    }

    @Override
    public void onPageHide() {
        updateVisible(true);
    }

    @Override
    public void onPageResume2() {
        updateVisible(false);
    }

    @Override
    public void onFinished() {
        applyTheme();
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
    public void onPageDestroy() {
        RequestUtils.cancel(accountSubscription);
        RequestUtils.cancel(pageController.loadTask);
        pageController.dataObserver.unregister();
        pageController.listWidget.setData(null);
        plugins.detach();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(getContext().getResources().getColor(R.color.CO8));
    }

    @Override
    public void applyTheme() {
        setBackgroundColor(getResources().getColor(R.color.CO8));
    }

    @Override
    public boolean getSelectedState() {
        return false;
    }

    @Override
    public void updateSectionRects(String channelId, List sectionRects) {
    }

    @Override
    public void updateRects(int headCount, Map<String, Rect> itemRects) {
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    public void setTabInfo(NovelTabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }

    @Override
    public void setContentMarginTop(int top) {

    }

    @Override
    public View getView() {
        return this;
    }

    public void setGotoSquareTabRunnable(Runnable runnable) {
        pageController.gotoSquareTabRunnable = runnable;
    }

    public void setStateView(@Nullable StateView stateView) {
        if (stateView == null) {
            return;
        }
        final MyCirclePageController controller = pageController;
        controller.stateView = stateView;
        final View loadingView = stateView.createLoadingView(getContext());
        controller.stateSwitcher.setLoadingView(loadingView);
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(pageController.stateSwitcher.getLoadingView(), 0, layoutParams);
    }

    public void setTemplateDecorateView(TemplateDecorateView view) {
        pageController.listWidget.setTemplateDecorateView(view);
    }

    private void updateVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (visible) {
            pageController.dispatchEvent(new PageVisibleEvent());
        }
    }
}
