/*
 * A HorizontalCategoryPage variant that also serves as a CategoryPage by returning itself as its
 * view. It adds a one-pixel top divider, hides the base page's divider once tabs are shown, and
 * hides the indicator under each column. It uses a FooterLoadingLayout as the load-more view.
 * applyTheme re-reads the colors for the divider, the column list and the list background.
 */
package com.norveza.platform.category.qk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bririlin.browser.R;
import com.norveza.platform.category.HorizontalCategoryPage;
import com.norveza.platform.category.data.CategoryTab;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;

public class HCategoryPage extends HorizontalCategoryPage implements CategoryPage {

    private View topDivider;

    public HCategoryPage(Context context) {
        super(context);
        topDivider = new View(context);
        topDivider.setBackgroundColor(context.getResources().getColor(R.color.CO5));
        addView(topDivider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    protected void showCategoryTab(TemplateContainerData data) {
        super.showCategoryTab(data);
        // Runs after the base class has shown the tab, so hiding the divider here overrides
        // whatever visibility the base class set.
        if (dividerView != null) {
            dividerView.setVisibility(GONE);
        }
    }

    @Override
    protected LoadingLayout createFooterLayout() {
        return new FooterLoadingLayout(getContext());
    }

    @Override
    protected View createColumnView(View parent, CategoryTab.Columns columns, boolean highlight) {
        View view = super.createColumnView(parent, columns, highlight);
        // Relies on the base class tagging each column view with its ColumnViewHolder; a tag of
        // any other type would throw ClassCastException here.
        HorizontalCategoryPage.ColumnViewHolder viewHolder = (HorizontalCategoryPage.ColumnViewHolder) view.getTag();
        viewHolder.indicatorView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void applyTheme() {
        topDivider.setBackgroundColor(getContext().getResources().getColor(R.color.CO5));
        if (columnListView != null) {
            columnListView.setBackgroundColor(getContext().getResources().getColor(R.color.CO8));
            // Rebinds the column rows after the theme change. This only runs when the column list
            // exists.
            columnAdapter.notifyDataSetChanged();
        }
        if (templateContainer != null) {
            templateContainer.setBackgroundColor(getContext().getResources().getColor(R.color.CO9));
        }
    }
}
