/*
 * Registers the divider under its template name and gives every row a SearchDividerView that
 * ignores the row data. createContentView removes the base view's wrapper margins and backgrounds,
 * then adds one plain View as the only content. The row's sole effect is therefore a fixed
 * vertical gap.
 */
package com.norveza.platform.search.template.result;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.search.result.data.SearchDivider;

import org.jetbrains.annotations.NotNull;

/**
 * Template of the spacer row between search result modules: a full-width transparent row, 10dp
 * tall.
 */
public class SearchDividerTemplate extends BaseTemplate<TemplateContainerData<SearchDivider>> {

    @NonNull
    @NotNull
    @Override
    public Object getTemplateName() {
        return "SearchDividerTemplate";
    }

    @NonNull
    @NotNull
    @Override
    protected TemplateView createTemplateView(@NonNull @NotNull LayoutInflater layoutInflater, @NonNull @NotNull ViewGroup parent) {
        return new SearchDividerView(layoutInflater.getContext());
    }

    public static class SearchDividerView extends BaseTemplateView {

        private View dividerView;

        public SearchDividerView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // Zeroes the wrapper margins so the row height is just the 10dp view, not 10dp plus
            // margins.
            setWrapperMargins(0, 0, 0, 0);
            // Clears both backgrounds so nothing from the base view paints over the gap.
            setBackgrounds(null, null);
            dividerView = new View(getContext());
            // Fixed height converted from 10dp to pixels for this context. Width fills the parent
            // through MATCH_PARENT.
            int height = DensityUtils.dip2px(context, 10.0F);
            dividerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            dividerView.setBackgroundColor(Color.TRANSPARENT);
            addContentView(dividerView);
        }

        @Override
        public void setTemplateData(@NonNull @NotNull Object data, int position) {
            // Data and position are unused. Setting transparent again keeps every bound row
            // looking the same.
            dividerView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
