/*
 * A tab page that shows tag categories in a left/right layout, with a non-scrolling
 * TagSquareContentContainer as the right-hand pane. It also acts as a NovelTabView so a tab host
 * can hold it. Category data comes from createRequest, which sends both success and failure to the
 * base class's static onCategoryResponse for the holder's page. Most tab callbacks are left empty.
 */
package com.norveza.platform.community.quark.tag.square;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback5.TaskCallback;

import app.disposable.Cancelable;

import com.norveza.platform.community.quark.tag.square.category.CategoryHolder;
import com.norveza.platform.community.quark.tag.square.category.TagLeftRightCategoryContentPage;
import com.norveza.platform.community.quark.tag.square.list.TagSquareContentContainer;
import com.norveza.platform.community.quark.tag.square.repository.model.TagCategoryResponse;

import java.util.List;
import java.util.Map;

import exposure.ViewExposureTracker;
import request.RequestManager;

import stat.TabStatistics;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

public class TagSquareNativePage extends TagLeftRightCategoryContentPage implements NovelTabView, TaskCallback {

    private NovelTabInfo tabInfo;

    public TagSquareNativePage(@NonNull Context context) {
        this(context, null);
    }

    public TagSquareNativePage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The right-hand pane has its own scrolling switched off and is installed through the base
        // class's setter in the constructor, so it exists before any load.
        TagSquareContentContainer rightContent = new TagSquareContentContainer(context);
        rightContent.setCanScroll(false);
        setTagCategoryRightContentPage(rightContent);
    }

    public void setTabInfo(NovelTabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setSelectedState(boolean selected) {
        // Selecting only reports a fixed tab label to TabStatistics. The selected flag is ignored,
        // and getSelectedState always returns false.
        TabStatistics.onTabSelected("推荐");
    }

    @Override
    public boolean getSelectedState() {
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setContentMarginTop(int contentMarginTop) {

    }

    @Override
    public void updateRects(int scene, Map<String, Rect> viewIdRectMap) {

    }

    @Override
    public void updateSectionRects(String s, List list) {

    }

    @Override
    public void onPageResume2() {

    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onThemeChanged() {
        // A theme change only resets the background to transparent. No colours are recomputed
        // here.
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected Cancelable createRequest(@NonNull final CategoryHolder holder) {
        // Both outcomes go to onCategoryResponse for holder.page. On failure the response argument
        // is null, so that handler must accept null.
        return RequestManager.getInstance().request(null, new ViewExposureTracker.RequestCallback() {
            @Override
            public void onFailure() {
                TagLeftRightCategoryContentPage.onCategoryResponse(holder.page, null);
            }

            @Override
            public void onSuccess(@NonNull Object data) {
                // The payload is cast without a check, so any type other than TagCategoryResponse
                // throws ClassCastException here.
                TagCategoryResponse response = (TagCategoryResponse) data;
                TagLeftRightCategoryContentPage.onCategoryResponse(holder.page, response);
            }
        });
    }
}
