/*
 * Right-hand content container for the tag square that builds one TagSquareContentPage per
 * category and hands each page the container's state view, template decorate view and extra
 * params.
 */
package com.norveza.platform.community.quark.tag.square.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.tag.square.category.TagCategoryPage;
import com.norveza.platform.community.quark.tag.square.category.TagCategoryRightContentContainer;
import com.norveza.platform.community.quark.tag.square.repository.model.TagCategory;

public class TagSquareContentContainer extends TagCategoryRightContentContainer {


    public TagSquareContentContainer(Context context) {
        super(context);
    }

    public TagSquareContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TagCategoryPage createCategoryPage(@NonNull TagCategory tagCategory) {
        TagSquareContentPage page = new TagSquareContentPage(getContext(), tagCategory);
        // Runs after the page constructor has added its list widget, so the state views are
        // inserted beneath it.
        page.setStateView(stateView);
        page.setTemplateDecorateView(templateDecorateView);
        page.setExtraParams(extraParams);
        return page;
    }

    @Override
    public boolean canScrollHorizontally(int dx) {
        // Always reports that it cannot scroll horizontally, so a parent that consults
        // canScrollHorizontally never defers horizontal drags to this view.
        return false;
    }
}
