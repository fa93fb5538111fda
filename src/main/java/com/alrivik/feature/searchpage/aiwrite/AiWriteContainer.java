/*
 * Gives AI writing presenters the views they work with (a horizontal scroller, four RecyclerViews
 * and a function overlay layer) on top of the shared AiToolContext.
 */
package com.alrivik.feature.searchpage.aiwrite;

import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;

import viewcontract.AiToolContext;

public interface AiWriteContainer extends AiToolContext {

    HorizontalScrollView getScrollView();

    RecyclerView getCategoryRv();

    RecyclerView getTextRv();

    RecyclerView getSecondCategoryRv();

    RecyclerView getBannerRv();

    FrameLayout getSearchPageFunctionLayer();
}
