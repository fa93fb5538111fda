/*
 * Supplies a search-suggestion template whose view is a blank strip 10dp tall that spans the
 * parent's width and serves as spacing between entries. createTemplateView builds a
 * SearchDividerView. Its createContentView creates the strip once, and after that setTemplateData
 * and onThemeChanged only repaint it fully transparent.
 */
package com.uc.application.novel.search.revision.suggest.template;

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
import com.uc.application.novel.search.revision.suggest.NewSearchDivider;

import org.jetbrains.annotations.NotNull;

public class NewSearchDividerTemplate extends BaseTemplate<TemplateContainerData<SearchDivider>> {

    @NonNull
    @NotNull
    @Override
    public Object getTemplateName() {
        return "NewSearchDividerTemplate";
    }

    @NonNull
    @NotNull
    @Override
    protected TemplateView createTemplateView(@NonNull @NotNull LayoutInflater layoutInflater, @NonNull @NotNull ViewGroup parent) {
        return new SearchDividerView(layoutInflater.getContext());
    }

    public static class SearchDividerView extends BaseTemplateView {

        /**
         * Created in createContentView. setTemplateData and onThemeChanged dereference it, so they
         * depend on createContentView having run first.
         */
        private View dividerView;

        public SearchDividerView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // With zero wrapper margins and no backgrounds, the 10dp strip is the only visible
            // extent of the item.
            setWrapperMargins(0, 0, 0, 0);
            setBackgrounds(null, null);
            dividerView = new View(getContext());
            // The height is given as 10dp and converted to pixels by dip2px, so the strip keeps
            // the same physical size across screen densities.
            int height = DensityUtils.dip2px(context, 10.0F);
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            dividerView.setLayoutParams(layout);
            addContentView(dividerView);
        }

        @Override
        public void setTemplateData(@NonNull @NotNull Object data, int position) {
            // The data must be a NewSearchDivider or this cast throws ClassCastException. Its
            // contents do not change how the strip looks.
            NewSearchDivider searchDivider = (NewSearchDivider) data;
            dividerView.setBackgroundColor(Color.parseColor("#00000000"));
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            // Reapplied after a theme change so the strip stays fully transparent whatever the
            // theme set. In "#00000000" the alpha byte is zero.
            dividerView.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }
}
