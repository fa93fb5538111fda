/*
 * Circle square category screen with a left category list and the right-hand pager, built once a
 * category request answers. load starts the first request and, on that first call only, registers
 * for account changes so that a switch to another user id reloads. A response arrives through
 * onCategoryResponse: null shows the error view, an empty category set shows the empty view, and
 * otherwise a new CategoryContentContainer replaces the old one. dispose clears the right pages
 * and cancels both subscriptions.
 */
package com.norveza.platform.community.quark.circle.category;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lifecycle.DataMap;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.square.CircleSquareCategoryItemView;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategory;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategoryResponse;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ViewStateSwitcher;
import com.norveza.platform.widgets.category.CategoryContentContainer;
import com.norveza.platform.widgets.category.CategoryItemFactory;
import com.norveza.platform.widgets.category.CategoryItemView;

import java.util.List;

import app.disposable.Cancelable;
import request.RequestUtils;

import stateview.StateView;
import template.TemplateDecorateView;

import categorypage.CategoryContext;

import locator.ServiceLocator;

/**
 * 圈子广场分类页面，左侧分类列表，右侧分类内容
 */
public abstract class CircleLeftRightCategoryContentPage extends FrameLayout implements SkinAware {

    protected final ViewStateSwitcher stateContainer = new ViewStateSwitcher();
    @Nullable
    CategoryContentContainer<CircleCategory> categoryContainer;
    protected Cancelable dataDisposable;
    protected CircleCategoryRightContentContainer rightContainer;
    /**
     * Guards load so the first request and the account listener happen once; dispose does not
     * reset it.
     */
    private boolean dataRequested = false;
    private View contentView;
    private Cancelable accountDisposable;
    private DataMap extraParams;

    public CircleLeftRightCategoryContentPage(@NonNull Context context) {
        this(context, null);
    }

    public CircleLeftRightCategoryContentPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Default right container. setCircleCategoryRightContentPage can replace it, which only
        // matters before setContentView hands it to a container.
        rightContainer = new CircleCategoryRightContentContainer(getContext());
    }

    /**
     * Static entry that passes a response to the private handler, so results can be delivered from
     * outside the class.
     */
    public static void onCategoryResponse(CircleLeftRightCategoryContentPage view,
                                          CircleCategoryResponse response) {
        view.handleCategoryResponse(response);
    }

    protected abstract Cancelable requestCategories(@NonNull CategoryContext context);

    private void reloadData() {
        stateContainer.showLoading();
        RequestUtils.cancel(dataDisposable);
        // The previous handle is cancelled before being replaced, so only the latest request is
        // held for the next reload or for dispose.
        dataDisposable = requestCategories(new CategoryContext(this));
    }

    private void handleCategoryResponse(CircleCategoryResponse response) {
        // A null response counts as a failure and shows the error view, whose retry calls
        // reloadData.
        if (response != null) {
            Logger.e("Circle", "CircleLeftRightCategoryContentPage loadCircleSquarePage success");
            setContentView(response);
        } else {
            stateContainer.showError();
        }
    }

    private void setContentView(@NonNull CircleCategoryResponse response) {
        // An empty result shows the empty view and leaves any container already built in place.
        if (response.isEmptyCategory()) {
            stateContainer.showEmpty();
            return;
        }

        // The old container is removed before a new one is added, so repeated reloads do not stack
        // containers.
        if (contentView != null) {
            removeView(contentView);
            contentView = null;
        }
        CategoryContentContainer<CircleCategory> container = new CategoryContentContainer<>(getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rightContainer.setExtraParams(extraParams);
        container.setContent(new CategoryItemFactory<CircleCategory>() {
            @Override
            @NonNull
            public CategoryItemView<CircleCategory> createItemView() {
                return new CircleSquareCategoryItemView(getContext());
            }
        }, rightContainer);

        // Starts from the default layout, then fixes the category list at 72dp wide; at density 3
        // that is 216 px.
        container.setContentLayoutParam((categoryLayoutParams, rightLayoutParams) -> {
            CategoryContentContainer.DEFAULT_LAYOUT.apply(categoryLayoutParams, rightLayoutParams);
            categoryLayoutParams.width = DensityUtils.dip2px(getContext(), 72f);
        });

        contentView = container;
        stateContainer.setContentView(container);

        // Both sides get this same list, so index i names the same category on the left and on the
        // right.
        List<CircleCategory> categories = response.getCategoriesClone();

        container.setCategoryData(categories);
        // The right container selects its flagged default here, before the left list's selection
        // is set on the next lines.
        rightContainer.setCategoryData(categories);

        int fixPosition = CircleCategoryResponse.getDefaultSelectPosition(categories);
        container.setSelectItemPosition(fixPosition);
        // Appended last, so it draws over the state views that setStateView inserted at index 0.
        addView(container);
        categoryContainer = container;
        container.setCategoryListBackgroundColor(getContext().getResources().getColor(R.color.CO30));
        stateContainer.showContent();
    }

    public void load() {
        if (!dataRequested) {
            dataRequested = true;
            reloadData();
            // The listener is registered only on the first load, and its handle is kept so dispose
            // can cancel it.
            accountDisposable = ServiceLocator.get(AccountManagerApi.class).registerUserChangeListener((newUserInfo, oldUserInfo) -> {
                // Reloads only when the user id actually changes; two null ids compare equal and
                // do not trigger a reload.
                if (!TextUtils.equals(newUserInfo.getUserId(), oldUserInfo.getUserId())) {
                    // 切换用户，这里也要刷新
                    reloadData();
                }
            });
        }
    }

    public void dispose() {
        // Pages are destroyed first, then both subscriptions are cancelled. Since dataRequested
        // stays true, a later load issues no request.
        rightContainer.clearPages();
        RequestUtils.cancel(accountDisposable);
        RequestUtils.cancel(dataDisposable);
    }

    public void onFinished() {
        onSkinUpdate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached and removed on detach, so skin changes reach the page only
        // while it is in a window.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void onPageDestroy() {
        dispose();
    }

    public void setCircleCategoryRightContentPage(CircleCategoryRightContentContainer rightContainer) {
        this.rightContainer = rightContainer;
    }

    public void setExtraParams(@Nullable DataMap params) {
        this.extraParams = params;
        this.rightContainer.setExtraParams(params);
    }

    public void setStateView(StateView stateView) {
        if (stateView == null) {
            return;
        }
        // The right container only stores the StateView.
        rightContainer.setStateView(stateView);
        // Retry on the error view reruns reloadData, which shows loading and issues a new request.
        View errorView = stateView.getErrorView(getContext(), this::reloadData);
        stateContainer.setErrorView(errorView);
        stateContainer.setLoadingView(stateView.getLoadingView(getContext()));
        stateContainer.setEmptyView(stateView.getEmptyView(getContext()));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // Inserted at index 0 as in the base page, ending ordered empty, loading, error beneath
        // any container.
        addView(stateContainer.getErrorView(), 0, params);
        addView(stateContainer.getLoadingView(), 0, params);
        addView(stateContainer.getEmptyView(), 0, params);
    }

    public void setTemplateDecorateView(TemplateDecorateView templateDecorateView) {
        this.rightContainer.setTemplateDecorateView(templateDecorateView);
    }

    @Override
    public void onSkinUpdate() {
        if (categoryContainer != null) {
            // Resolves CO30 again so the list takes the current skin's value for that colour.
            categoryContainer.setCategoryListBackgroundColor(getContext().getResources().getColor(R.color.CO30));
        }
    }
}
