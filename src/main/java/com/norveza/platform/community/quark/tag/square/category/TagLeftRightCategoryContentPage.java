/*
 * A frame page with a gender tab strip on top and a category area below it: a left list beside the
 * right pager container. load starts the first request once and requests again when the signed-in
 * user changes. Subclasses build the request in createRequest and pass the result to
 * onCategoryResponse. That shows the error view for null and otherwise rebuilds the content.
 * ViewStateSwitcher switches between loading, error, empty and content views, which setStateView
 * supplies. onPageDestroy releases the pages, the user listener and any pending request.
 */
package com.norveza.platform.community.quark.tag.square.category;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.tag.square.repository.model.TagCategory;
import com.norveza.platform.community.quark.tag.square.repository.model.TagCategoryResponse;
import com.norveza.platform.community.quark.tag.square.tab.TagSquareHotTagExpandView;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ViewStateSwitcher;
import com.norveza.platform.widgets.category.CategoryContentContainer;
import com.norveza.platform.widgets.category.CategoryItemFactory;
import com.norveza.platform.widgets.category.CategoryItemView;

import java.util.List;

import lifecycle.DataMap;
import app.disposable.Cancelable;
import request.RequestUtils;
import locator.ServiceLocator;
import b60.SkinAware;
import stateview.StateView;
import template.TemplateDecorateView;

public abstract class TagLeftRightCategoryContentPage extends FrameLayout implements SkinAware {

    private View categoryView;

    protected final ViewStateSwitcher stateSwitcher = new ViewStateSwitcher();

    /**
     * This stays null until content is first built, so updateBackgroundColor does nothing before
     * that.
     */
    @Nullable
    CategoryContentContainer<TagCategory> categoryContainer;

    /**
     * This makes load run only once per page; later calls return at once.
     */
    private boolean loaded = false;
    protected Cancelable pendingRequest;
    private Cancelable accountSubscription;

    protected TagCategoryRightContentContainer rightContainer;

    private DataMap extraParams;

    private TagSquareHotTagExpandView hotTagView;

    public TagLeftRightCategoryContentPage(@NonNull Context context) {
        this(context, null);
    }

    public TagLeftRightCategoryContentPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        hotTagView = new TagSquareHotTagExpandView(getContext());
        // The strip is 56dp tall, which matches the top margin of the category area in
        // setContentView so the two do not overlap.
        LayoutParams hotTagViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 56.0F));
        hotTagView.setOnItemClickListener(new GenderTabClickListener(this));
        addView(hotTagView, hotTagViewParams);
        // This default container can be replaced by setTagCategoryRightContentPage. The state view
        // and template view reach only the container present when they are set, while extraParams
        // is pushed again in setContentView.
        rightContainer = new TagCategoryRightContentContainer(getContext());
    }

    /**
     * The returned Cancelable is kept as pendingRequest so a newer request or onPageDestroy can
     * cancel it.
     */
    protected abstract Cancelable createRequest(@NonNull CategoryHolder categoryHolder);

    // Hands a loaded category response over to the page.
    public static void onCategoryResponse(TagLeftRightCategoryContentPage page, TagCategoryResponse response) {
        page.handleCategoryResponse(response);
    }

    public void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        requestData();

        AccountManagerApi accountManagerApi = ServiceLocator.get(AccountManagerApi.class);
        accountSubscription = accountManagerApi.registerUserChangeListener((oldUser, newUser) -> {
            // Only a change of user id triggers a reload; a change that keeps the same id is
            // ignored.
            if (!TextUtils.equals(oldUser.getUserId(), newUser.getUserId())) {
                requestData();
            }
        });
    }

    final void requestData() {
        // The loading view comes first, and the previous request is cancelled before the new one
        // replaces pendingRequest.
        stateSwitcher.showLoading();
        RequestUtils.cancel(pendingRequest);
        pendingRequest = createRequest(new CategoryHolder(this));
    }

    private void handleCategoryResponse(TagCategoryResponse response) {
        if (response != null) {
            Logger.e("Tag", "TagLeftRightCategoryContentPage loadTagSquarePage success");
            setContentView(response);
        } else {
            // A null response counts as failure. The error view from setStateView has a retry that
            // calls requestData.
            stateSwitcher.showError();
        }
    }

    public void onFinished() {
        updateBackgroundColor();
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

    public void onPageDestroy() {
        // Pages are destroyed first, then the user listener and the pending request are cancelled.
        rightContainer.clearPages();
        RequestUtils.cancel(accountSubscription);
        RequestUtils.cancel(pendingRequest);
    }

    public void setExtraParams(@Nullable DataMap extraParams) {
        this.extraParams = extraParams;
        rightContainer.setExtraParams(extraParams);
    }

    public void setStateView(StateView stateView) {
        // With a null state view, the switcher gets no views, and the state calls have nothing of
        // their own to show.
        if (stateView == null) {
            return;
        }

        rightContainer.setStateView(stateView);
        View errorView = stateView.createErrorView(getContext(), () -> requestData());
        stateSwitcher.setErrorView(errorView);
        View emptyView = stateView.createEmptyView(getContext());
        stateSwitcher.setEmptyView(emptyView);
        View loadingView = stateView.createLoadingView(getContext());
        stateSwitcher.setLoadingView(loadingView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Each view is inserted at index 0, ahead of the strip and any later content, so those
        // children draw above these state views.
        addView(stateSwitcher.getEmptyView(), 0, params);
        addView(stateSwitcher.getErrorView(), 0, params);
        addView(stateSwitcher.getLoadingView(), 0, params);
    }

    public void setTagCategoryRightContentPage(TagCategoryRightContentContainer pager) {
        this.rightContainer = pager;
    }

    public void setTemplateDecorateView(TemplateDecorateView templateDecorateView) {
        rightContainer.setTemplateDecorateView(templateDecorateView);
    }

    private void setContentView(@NonNull TagCategoryResponse response) {
        if (response.isEmptyCategory()) {
            // An empty response shows the empty view and leaves any earlier category area in
            // place.
            stateSwitcher.showEmpty();
            return;
        }

        // The old category area is removed so a reload replaces the content instead of stacking
        // it.
        if (categoryView != null) {
            removeView(categoryView);
            categoryView = null;
        }

        if (hotTagView != null) {
            hotTagView.setExpandData(response);
        }

        Context context = getContext();

        CategoryContentContainer<TagCategory> categoryContentView = new CategoryContentContainer<>(context);
        LayoutParams categoryViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        categoryViewParams.topMargin = DensityUtils.dip2px(getContext(), 56.0F);
        categoryContentView.setLayoutParams(categoryViewParams);

        // This is pushed again in case rightContainer was replaced after setExtraParams.
        rightContainer.setExtraParams(extraParams);

        categoryContentView.setContent(new CategoryItemFactory<TagCategory>() {
            @NonNull
            @Override
            public CategoryItemView<TagCategory> createItemView() {
                return new TagSquareCategoryItemView(context);
            }
        }, rightContainer);

        categoryContentView.setContentLayoutParam((leftParams, rightParams) -> {
            // The default layout is applied first, and only the left column width is then set to
            // 72dp.
            CategoryContentContainer.DEFAULT_LAYOUT.apply(leftParams, rightParams);
            // static field read; the value is unused
            int unusedFlag = AndroidUtils.flag;
            leftParams.width = DensityUtils.dip2px(getContext(), 72.0F);
        });

        categoryView = categoryContentView;
        stateSwitcher.setContentView(categoryView);

        // The same list goes to the left list and the right pager, so their indexes match.
        List<TagCategory> categories = response.getCategoriesClone();

        categoryContentView.setCategoryData(categories);

        // This builds the pages and already selects the first category inside the container.
        rightContainer.setCategoryData(categories);

        int position = TagCategoryResponse.getDefaultSelectPosition();

        categoryContentView.setSelectItemPosition(position);

        // Added last, the category area draws above the earlier children.
        addView(categoryContentView);
        categoryContainer = categoryContentView;
        // The same color resource is read in updateBackgroundColor, so a skin refresh repaints the
        // list the same way.
        categoryContentView.setCategoryListBackgroundColor(getContext().getResources().getColor(R.color.CO30));
        stateSwitcher.showContent();
    }

    @Override
    public void updateBackgroundColor() {
        if (categoryContainer != null) {
            categoryContainer.setCategoryListBackgroundColor(getContext().getResources().getColor(R.color.CO30));
        }
    }
}
