/*
 * Registers a template for CategoryTab data whose view draws nothing: it spans the full width at a
 * height of 1 pixel, so a CategoryTab entry in the data takes up a row of almost no height.
 * Binding leaves the view unchanged.
 */
package com.norveza.platform.category.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.norveza.platform.category.data.CategoryTab;

import attach.ViewAttachRegistry;

public class CategoryTabTemplate extends BaseTemplate<TemplateContainerData<CategoryTab>> {

    public static final String TEMPLATE_ID = "NativeCategoryTab";

    @NonNull
    @Override
    public Object getTemplateId() {
        return TEMPLATE_ID;
    }

    @Override
    protected TemplateView onCreateTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup group) {
        // Unlike the description template, there is no config switch here; a CategoryTabView is
        // built every time.
        return new CategoryTabView(ViewAttachRegistry.wrap(inflater.getContext()));
    }

    public static class CategoryTabView extends BaseTemplateView {

        public CategoryTabView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // Zero wrapper margins keep extra space from being added around the 1 pixel row.
            setWrapperMargins(0, 0, 0, 0);
            // 1px high placeholder row
            setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            CategoryTab tab = (CategoryTab) data;
        }
    }
}
