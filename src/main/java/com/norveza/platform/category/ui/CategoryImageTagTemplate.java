/*
 * Renders a category card of icon tags: a one-line title above a two-column grid of
 * CategoryImageTagWidget items. The template creates a CategoryImageTagView, and setTemplateData
 * fills the title and grid from a CategoryTag or hides the card when it has no tags. A tap sets a
 * flag for the item's scheme in TrackerService and reports a click, while exposure is reported at
 * most once per item object through the item's own hasExposed flag.
 */
package com.norveza.platform.category.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateConfig;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.category.CategoryReporter;
import com.norveza.platform.category.components.CategoryImageTagWidget;
import com.norveza.platform.category.data.CategoryTag;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.TextWidget;

import java.util.List;

import app.service.api.TrackerService;
import locator.ServiceLocator;
import attach.ViewAttachRegistry;

/**
 * 图标标签入口卡片
 */
public class CategoryImageTagTemplate extends BaseTemplate<TemplateContainerData<CategoryTag>> {

    public static final String TEMPLATE_ID = "NativeCategoryImageTag";

    @NonNull
    @Override
    public Object getTemplateId() {
        return TEMPLATE_ID;
    }

    @NonNull
    @Override
    protected TemplateView onCreateTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup group) {
        // The inflater's context is wrapped by ViewAttachRegistry, and the view and every widget
        // it builds receive that wrapped context.
        return new CategoryImageTagView(ViewAttachRegistry.wrap(inflater.getContext()));
    }

    public static class CategoryImageTagView extends BaseTemplateView {

        private TextWidget titleWidget;
        private ListWidget<CategoryTag.CategoryImageTagItem> listWidget;

        public CategoryImageTagView(@NonNull Context context) {
            super(context);
            // Enables item-level exposure; onItemExposed and getItemViewContainer below serve that
            // mode.
            setExposeItemEnabled(true);
        }

        @Override
        public void createContentView(Context context) {
            setWrapperMargins(0, 0, 0, 0);
            titleWidget = new TextWidget(context);
            titleWidget.setAdaptiveTextSize(12);
            titleWidget.setMaxLines(1);
            titleWidget.setEllipsize(TextUtils.TruncateAt.END);
            // The title is added first, so it sits above the grid added at the end of this method.
            addViewWithPadding(LayoutParams.MATCH_PARENT, titleWidget, 20,16,20,0);

            // Read once here so every item widget made by the creator gets the same config.
            final TemplateConfig templateConfig = getTemplateConfig();
            listWidget = new ListWidget<>(getContext());
            listWidget.setItemViewCreator(() -> new ListWidget.ItemCreator() {

                // Set by createView and read by bindItem to show each item's data.
                CategoryImageTagWidget itemWidget;

                @Override
                public void bindItem(@NonNull View view, @NonNull Object data, int position) {
                    CategoryTag.CategoryImageTagItem itemData = (CategoryTag.CategoryImageTagItem) data;
                    itemWidget.setData(itemData);
                }

                @Override
                public View createView(Context context) {
                    itemWidget = new CategoryImageTagWidget(context, templateConfig);
                    return itemWidget;
                }

                @Override
                public void onItemClick(@NonNull View view, @NonNull Object data, int position) {
                    CategoryTag.CategoryImageTagItem itemData = (CategoryTag.CategoryImageTagItem) data;
                    // A null item is ignored: no flag is set and no click is reported.
                    if (itemData != null) {
                        // The scheme flag is set before the click report goes out.
                        ServiceLocator.get(TrackerService.class).setFlag(itemData.getScheme(), true);
                        CategoryReporter.reportTagClick(getContainerData(), itemData, position);
                    }
                }
            });
            // Two columns; CategoryTagTemplate uses the same arrangement with three.
            listWidget.setLayoutManager(new GridLayoutManager(context, 2));
            listWidget.addSpacing(12, 12, false);
            addViewWithPadding(LayoutParams.MATCH_PARENT, listWidget, 20,8,20,0);
        }

        @Override
        protected ViewGroup getItemViewContainer() {
            // Returning the grid makes its children, not the card as a whole, the units for item
            // exposure.
            return listWidget;
        }

        @Override
        public void onItemExposed(int position) {
            final CategoryTag.CategoryImageTagItem itemData = listWidget.getItem(position);
            // The flag lives on the item object, so rebinding the same objects reports nothing
            // new, while fresh objects from new data are reported again.
            if (itemData != null && !itemData.hasExposed()) {
                itemData.setHasExposed(true);
                CategoryReporter.reportTagExpose(getContainerData(), itemData, position);
            }
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            CategoryTag tag = (CategoryTag) data;
            List<CategoryTag.CategoryImageTagItem> tags = tag.getCategoryTag();
            // A null or empty list hides the card and leaves the title and grid showing what they
            // held before.
            if (tags == null || tags.isEmpty()) {
                hide();
                return;
            }
            listWidget.setData(tag.getCategoryTag());
            titleWidget.setText(tag.getColumnName());
            // Reapplies colours after new data, since onSkinUpdate is where the title colour is
            // set.
            onSkinUpdate();
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            // Drops any background so the card shows what lies behind it.
            setBackgroundDrawable(null);
            titleWidget.setTextColor(getResources().getColor(R.color.CO3));
        }
    }
}
