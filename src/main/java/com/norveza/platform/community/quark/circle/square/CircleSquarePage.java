package com.norveza.platform.community.quark.circle.square;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback5.TaskCallback;
import repository.RequestCallbacks;
import repository.CategoryRequestManager;
import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;
import app.disposable.Cancelable;
import app.community.circle.CircleTracker;

import com.norveza.platform.community.quark.circle.category.CircleLeftRightCategoryContentPage;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategoryResponse;

import java.util.List;
import java.util.Map;

import categorypage.CategoryContext;

public class CircleSquarePage extends CircleLeftRightCategoryContentPage implements NovelTabView, TaskCallback {

    private NovelTabInfo tabInfo;

    public CircleSquarePage(@NonNull Context context) {
        this(context, null);
    }

    public CircleSquarePage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setCircleCategoryRightContentPage(new CircleSquareContentContainer(context));
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    public void setTabInfo(NovelTabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void setSelectedState(boolean isSelected) {
        CircleTracker.reportCircleListExpose("");
    }

    @Override
    public boolean getSelectedState() {
        return false;
    }

    @Override
    public void updateRects(int childHeight, Map<String, Rect> rectMap) {

    }

    @Override
    public void updateSectionRects(String name, List rects) {

    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onPageResume2() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void setContentMarginTop(int margin) {

    }

    @Override
    protected Cancelable requestCategories(@NonNull final CategoryContext context) {
        return CategoryRequestManager.getInstance().load(null, new RequestCallbacks.Callback2() {
            @Override
            public void onFailure() {
                CircleLeftRightCategoryContentPage.onCategoryResponse(context.page, null);
            }

            @Override
            public void onSuccess(@NonNull Object data) {
                CircleCategoryResponse response = (CircleCategoryResponse) data;
                CircleLeftRightCategoryContentPage.onCategoryResponse(context.page, response);
            }
        });
    }

}
