/*
 * Pager that shows one page per tag category. Pages come from createCategoryPage, which subclasses
 * override; the base version returns null, so it yields no pages. setCategoryData builds the pages
 * and selects the first category. onCategoryItemSelect maps a category to its index by class id,
 * moves the pager, and notifies that page. currentIndex is shared across these methods, and
 * clearPages resets it.
 */
package com.norveza.platform.community.quark.tag.square.category;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.tag.square.repository.model.TagCategory;
import com.norveza.platform.widgets.category.CategoryContentView;
import com.norveza.platform.widgets.viewpager.RecyclingPagerAdapter;
import com.norveza.platform.widgets.viewpager.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

import lifecycle.DataMap;
import stateview.StateView;
import template.TemplateDecorateView;

/**
 * Pager with one page per category. pagerInfos keeps the same order as categories; a category's
 * pager position counts only the non-null pages before it.
 */
public class TagCategoryRightContentContainer extends WrapContentHeightViewPager implements
        CategoryContentView<TagCategory> {

    private List<ViewPagerInfo> pagerInfos;

    private List<TagCategory> categories;

    protected DataMap extraParams;

    protected StateView stateView;

    protected TemplateDecorateView templateDecorateView;

    /**
     * The value -1 means nothing is selected. clearPages resets it to -1 so the next selection is
     * not skipped as unchanged.
     */
    private int currentIndex = -1;

    public TagCategoryRightContentContainer(Context context) {
        this(context, null);
    }

    public TagCategoryRightContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * This is the subclass hook. A null result still gets an entry in pagerInfos but is left out
     * of the adapter.
     */
    protected TagCategoryPage createCategoryPage(@NonNull TagCategory category) {
        return null;
    }

    /**
     * Each non-null page gets onPageDestroy before the adapter is detached and the list is
     * emptied.
     */
    public void clearPages() {
        currentIndex = -1;
        if (pagerInfos != null) {
            for (ViewPagerInfo viewPagerInfo : pagerInfos) {
                if (viewPagerInfo != null && viewPagerInfo.page != null) {
                    viewPagerInfo.page.onPageDestroy();
                }
            }

            setAdapter(null);
            pagerInfos.clear();
        }

        removeAllViews();
    }

    /**
     * 选择具体的 item
     */
    @Override
    public void onCategoryItemSelect(@NonNull TagCategory category, boolean isClick) {
        if (categories == null || categories.isEmpty()) {
            return;
        }
        int newIndex = -1;
        if (categories != null && !categories.isEmpty()) {
            // The loop does not stop at the first match, so with duplicate class ids the last
            // index wins. When nothing matches, newIndex stays -1.
            for (int i = 0; i < categories.size(); i++) {
                TagCategory item = categories.get(i);
                if (TextUtils.equals(item.getClassId(), category.getClassId())) {
                    newIndex = i;
                }
            }
        }

        // Selecting the category that is already current does nothing, not even onPageSelect.
        if (currentIndex == newIndex) {
            return;
        }

        if (pagerInfos != null && currentIndex >= 0 && currentIndex < pagerInfos.size()) {
            ViewPagerInfo info = pagerInfos.get(currentIndex);
        }

        currentIndex = newIndex;
        // An unmatched category stores -1 and returns without moving the pager, so the next valid
        // selection is never treated as a repeat.
        if (currentIndex < 0 || currentIndex >= categories.size()) {
            return;
        }
        // currentIndex counts categories, while the pager counts only real pages. For example,
        // with pages [A, null, C], selecting C (index 2) moves the pager to position 1.
        setCurrentItem(toPagerPosition(currentIndex), false);

        ViewPagerInfo info = null;
        // pagerInfos is read by category index, not by pager position.
        if (pagerInfos != null && currentIndex >= 0 && currentIndex < pagerInfos.size()) {
            info = pagerInfos.get(currentIndex);
        }

        if (info != null && info.page != null) {
            info.page.onPageSelect();
        }
    }


    /**
     * The list is stored even when it is null or empty. In that case the existing pages stay, and
     * later selections return early.
     */
    public void setCategoryData(List<TagCategory> categories) {
        this.categories = categories;
        if (categories == null || categories.isEmpty()) {
            return;
        }

        if (pagerInfos != null) {
            clearPages();
        }

        // One entry is added per category, even when its page is null, so indexes line up with
        // categories.
        pagerInfos = new ArrayList<>();
        TagCategory currentCategory = null;
        for (int i = 0; i < categories.size(); i++) {
            TagCategory category = categories.get(i);
            if (i == 0) {
                currentCategory = category;
            }

            String categoryId = category.getClassId();
            String categoryName = category.getClassName();

            TagCategoryPage page = createCategoryPage(category);
            ViewPagerInfo pagerInfo = new ViewPagerInfo();
            pagerInfo.page = page;

            pagerInfos.add(pagerInfo);
        }

        if (pagerInfos.isEmpty()) {
            return;
        }

        setAdapter(new CategoryPagerAdapter(pagerInfos));


        if (currentCategory != null) {
            // The first category is selected without a click. This works because currentIndex is
            // -1, either at start or after clearPages.
            onCategoryItemSelect(currentCategory, false);
        }
    }

    /**
     * This counts the non-null pages before index, capped at the list size. With no pagerInfos,
     * the index is returned unchanged.
     */
    private int toPagerPosition(int index) {
        if (pagerInfos == null) {
            return index;
        }
        int position = 0;
        for (int i = 0; i < index && i < pagerInfos.size(); i++) {
            if (pagerInfos.get(i) != null && pagerInfos.get(i).page != null) {
                position++;
            }
        }
        return position;
    }

    public void setExtraParams(@Nullable DataMap extraParams) {
        this.extraParams = extraParams;
    }

    public static class ViewPagerInfo {
        public TagCategoryPage page;
    }

    public void setStateView(StateView stateView) {
        this.stateView = stateView;
    }

    public void setTemplateDecorateView(TemplateDecorateView templateDecorateView) {
        this.templateDecorateView = templateDecorateView;
    }

    /**
     * The entry is looked up by category index, and its page may be null.
     */
    public ViewPagerInfo getCurrentViewPagerInfo() {
        if (pagerInfos != null && currentIndex >= 0 && currentIndex < pagerInfos.size()) {
            return pagerInfos.get(currentIndex);
        }
        return null;
    }

    /**
     * The adapter keeps only non-null pages, so its positions match toPagerPosition.
     */
    private static class CategoryPagerAdapter extends RecyclingPagerAdapter {
        
        private final List<TagCategoryPage> pages = new ArrayList<>();

        CategoryPagerAdapter(List<ViewPagerInfo> pagerInfos) {
            for (ViewPagerInfo pagerInfo : pagerInfos) {
                if (pagerInfo.page != null) {
                    pages.add(pagerInfo.page);
                }
            }
        }

        @Override
        protected View createView(ViewGroup container, int position) {
            // Each position has one fixed view taken from its page, which is why bindView has
            // nothing to do.
            return pages.get(position).getView();
        }

        @Override
        protected void bindView(View view, int position) {

        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

}
