/*
 * Right-hand pager of the circle category screen, holding one page per category from
 * createCategoryPage, which returns null here, so a subclass must override it to get any pages.
 * setCategoryData rebuilds the pages and adapter and selects the category flagged as selected.
 * onCategoryItemSelect maps a category to its index by classId, moves the pager there and calls
 * onPageSelected on that page. Null pages stay in pageInfos so indexes match the category list,
 * but the adapter skips them. toPagerPosition therefore converts a list index into a pager
 * position.
 */
package com.norveza.platform.community.quark.circle.category;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lifecycle.DataMap;

import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategory;
import com.norveza.platform.widgets.category.CategoryContentView;
import com.norveza.platform.widgets.viewpager.RecyclingPagerAdapter;
import com.norveza.platform.widgets.viewpager.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

import stateview.StateView;
import template.TemplateDecorateView;

import categorypage.CategoryContentPage;

public class CircleCategoryRightContentContainer extends WrapContentHeightViewPager
        implements CategoryContentView<CircleCategory> {

    /**
     * These three are only stored by their setters; this class itself never reads them.
     */
    protected StateView stateView;
    protected DataMap extraParams;
    protected TemplateDecorateView templateDecorateView;
    private List<CircleCategory> categories;
    /**
     * Index into categories and pageInfos of the shown category, or -1 when none is shown.
     */
    private int selectedIndex = -1;
    /**
     * Parallel to categories: entry i holds the page for category i, which may be null.
     */
    private List<PageInfo> pageInfos;

    public CircleCategoryRightContentContainer(Context context) {
        this(context, null);
    }

    public CircleCategoryRightContentContainer(Context context, AttributeSet attr) {
        super(context, attr);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onCategoryItemSelect(@NonNull CircleCategory category, boolean selected) {
        if (categories == null || categories.isEmpty()) {
            return;
        }
        int selected2 = -1;
        if (categories != null && !categories.isEmpty()) {
            // The scan does not stop at a match, so when several categories share a classId the
            // last one wins; no match leaves -1.
            for (int i = 0; i < categories.size(); i++) {
                if (TextUtils.equals(categories.get(i).getClassId(), category.getClassId())) {
                    selected2 = i;
                }
            }
        }

        // Reselecting the current category returns early, so onPageSelected is not repeated.
        if (selectedIndex == selected2) {
            return;
        }
        if (pageInfos != null && selectedIndex >= 0 && selectedIndex < pageInfos.size()) {
            PageInfo page = pageInfos.get(selectedIndex);
        }
        selectedIndex = selected2;
        // An unmatched category clears the selection and stops here without moving the pager.
        if (selectedIndex < 0 || selectedIndex >= categories.size()) {
            return;
        }
        // Moves without animation. The index is converted because the adapter has no slot for null
        // pages.
        setCurrentItem(toPagerPosition(selectedIndex), false);
        CategoryContentPage contentPage = null;
        if (pageInfos != null && selectedIndex >= 0 && selectedIndex < pageInfos.size()) {
            PageInfo info = pageInfos.get(selectedIndex);
            if (info != null) {
                contentPage = info.page;
            }
        }
        if (contentPage != null) {
            contentPage.onPageSelected();
        }
    }

    public void clearPages() {
        selectedIndex = -1;
        if (pageInfos != null) {
            for (PageInfo info : pageInfos) {
                if (info != null && info.page != null) {
                    // Every page is told it is destroyed before the adapter is dropped and the
                    // list is emptied.
                    info.page.onPageDestroy();
                }
            }
            setAdapter(null);
            pageInfos.clear();
        }
        // Also removes the page views the pager still holds as children.
        removeAllViews();
    }

    public PageInfo getCurrentViewPagerInfo() {
        if (pageInfos != null && selectedIndex >= 0 && selectedIndex < pageInfos.size()) {
            return pageInfos.get(selectedIndex);
        }
        return null;
    }

    protected CategoryContentPage createCategoryPage(@NonNull CircleCategory category) {
        return null;
    }

    public void setCategoryData(List<CircleCategory> categories) {
        this.categories = categories;
        // A null or empty list is stored but returns before the old pages are cleared, so they
        // stay in place.
        if (this.categories == null || this.categories.isEmpty()) {
            return;
        }
        if (pageInfos != null) {
            clearPages();
        }
        pageInfos = new ArrayList<>();
        CircleCategory defaultCategory = null;
        for (int i = 0; i < categories.size(); i++) {
            CircleCategory category = categories.get(i);
            // If several categories are flagged selected, the last one becomes the default.
            boolean isDefaultCategory = category.isSelected();
            String classId = category.getClassId();
            String className = category.getClassName();
            // Called once per category in order; a null result still adds a PageInfo so indexes
            // stay aligned with categories.
            CategoryContentPage page = createCategoryPage(category);

            PageInfo info = new PageInfo();
            info.page = page;
            pageInfos.add(info);

            if (isDefaultCategory) {
                defaultCategory = category;
            }
        }
        if (pageInfos.isEmpty()) {
            return;
        }

        PageAdapter adapter = new PageAdapter(pageInfos);
        // The adapter is set before the default selection so that setCurrentItem has pages to move
        // to.
        setAdapter(adapter);

        // With no flagged category nothing is selected, and no page receives onPageSelected.
        if (defaultCategory != null) {
            onCategoryItemSelect(defaultCategory, false);
        }
    }

    /**
     * Counts the non-null pages before index: with pages [A, null, C], index 2 gives position 1.
     * Without pageInfos the index is returned unchanged.
     */
    private int toPagerPosition(int index) {
        if (pageInfos == null) {
            return index;
        }
        int position = 0;
        for (int i = 0; i < index && i < pageInfos.size(); i++) {
            if (pageInfos.get(i) != null && pageInfos.get(i).page != null) {
                position++;
            }
        }
        return position;
    }

    public void setExtraParams(@Nullable DataMap params) {
        extraParams = params;
    }

    public void setStateView(StateView stateView) {
        this.stateView = stateView;
    }

    public void setTemplateDecorateView(TemplateDecorateView templateDecorateView) {
        this.templateDecorateView = templateDecorateView;
    }

    private static class PageAdapter extends RecyclingPagerAdapter {

        /**
         * Non-null pages only, in category order, so their indexes are pager positions.
         */
        private final List<CategoryContentPage> pages = new ArrayList<>();

        PageAdapter(List<PageInfo> pageInfos) {
            for (PageInfo pageInfo : pageInfos) {
                if (pageInfo.page != null) {
                    pages.add(pageInfo.page);
                }
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        protected void bindView(View view, int position) {

        }

        @Override
        protected View createView(ViewGroup parent, int viewType) {
            // Looks the page up using viewType as an index into pages. Because bindView does
            // nothing, each view is the page's own view as is.
            CategoryContentPage page = pages.get(viewType);
            return page.getView();
        }
    }

    /**
     * Holder for one category's page; page may be null when createCategoryPage returned null.
     */
    public static class PageInfo {
        public CategoryContentPage page;
    }
}
