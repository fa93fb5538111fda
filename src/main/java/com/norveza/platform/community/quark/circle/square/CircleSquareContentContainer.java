package com.norveza.platform.community.quark.circle.square;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.category.CircleCategoryRightContentContainer;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategory;

import categorypage.CategoryContentPage;

public class CircleSquareContentContainer extends CircleCategoryRightContentContainer {

    public CircleSquareContentContainer(Context context) {
        super(context);
    }

    public CircleSquareContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CategoryContentPage createCategoryPage(@NonNull CircleCategory category) {
        CircleSquareContentPage contentPage = new CircleSquareContentPage(getContext(), category);
        contentPage.setStateView(stateView);
        contentPage.setTemplateDecorateView(templateDecorateView);
        contentPage.setExtraParams(extraParams);
        return contentPage;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
