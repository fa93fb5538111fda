/*
 * Shows a vertical category list on the left and a caller-supplied content view beside it, both
 * children of this RelativeLayout. setContent must run first: it builds the CategoryListWidget,
 * links its selection to the content view, gives both children ids and layout params, and adds
 * them. Until then, the data, colour, layout and selection setters return without effect.
 * Selection flows from the list widget back through dispatchCategorySelect, so the content view
 * receives onCategoryItemSelect with the chosen item and the smooth flag.
 */
package com.norveza.platform.widgets.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.ListWidget;

import java.util.List;

/**
 * 类目切换控件。
 * 左侧为目录列表，右侧为内容视图，通过{@link #setContent(CategoryItemFactory, CategoryContentView)}设置。
 *
 * @param <CategoryItemData> 目录项数据类型
 */
public class CategoryContentContainer<CategoryItemData extends SelectableCategoryItem> extends RelativeLayout {

    /**
     * Default placement: the list hugs the left edge at full height with the width of its content,
     * and the content fills the height up to the right edge. The RIGHT_OF rule only resolves
     * because setContent gives the list this id before adding it.
     */
    public static final LayoutParamsSetter DEFAULT_LAYOUT = new LayoutParamsSetter() {
        @Override
        public void setupLayoutParams(@NonNull LayoutParams categoryListLayout, @NonNull LayoutParams contentLayout) {
            // 目录列表默认宽高
            categoryListLayout.width = LayoutParams.WRAP_CONTENT;
            categoryListLayout.height = LayoutParams.MATCH_PARENT;
            categoryListLayout.addRule(ALIGN_PARENT_LEFT, 1);

            contentLayout.width = LayoutParams.MATCH_PARENT;
            contentLayout.height = LayoutParams.MATCH_PARENT;
            contentLayout.addRule(RIGHT_OF, R.id.NovelPlatform_CategoryContainer_Category_View);
            contentLayout.addRule(ALIGN_PARENT_RIGHT, 1);
        }
    };

    /**
     * Both fields stay null until setContent runs, and each later setContent call replaces them.
     */
    private CategoryListWidget<CategoryItemData> categoryList;
    private CategoryContentView<CategoryItemData> contentView;

    public CategoryContentContainer(@NonNull Context context) {
        super(context);
    }

    public CategoryContentContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static entry that CategoryListWidget.selectPosition calls after a selection changes; the
     * content view receives the item and the smooth flag.
     */
    public static void dispatchCategorySelect(CategoryContentView contentView, SelectableCategoryItem newItem, int position, boolean smooth) {
        notifyCategorySelect(contentView, newItem, position, smooth);
    }

    private static void notifyCategorySelect(@NonNull CategoryContentView contentView, SelectableCategoryItem newItem, int index, boolean smooth) {
        contentView.onCategoryItemSelect(newItem, smooth);
    }

    /**
     * itemFactory和contentView不允许为空
     *
     * @param itemFactory 自定义item view来填充目录列表取决于外观和功能
     * @param contentView 目录控件右侧需要显示的内容
     */
    public void setContent(@NonNull CategoryItemFactory<CategoryItemData> itemFactory, @NonNull CategoryContentView<CategoryItemData> contentView) {
        // The parameter type is an interface, so being a View is checked at runtime; a non-View
        // throws before any existing child is removed.
        if (!(contentView instanceof View)) {
            throw new IllegalStateException("contentView must be a View");
        }
        // 移除之前的View
        removeAllViews();
        // 添加当前的View
        View realContentView = (View) contentView;
        // A view that already has a parent makes addView throw, so the content view is first
        // detached from wherever it currently sits.
        ViewParent parent = realContentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(realContentView);
        }
        this.contentView = contentView;

        // A fresh list is created on every call, so any earlier data and selection are dropped
        // along with the old list.
        this.categoryList = new CategoryListWidget<>(getContext());
        // 设置目录列表控制和监听器
        this.categoryList.setItemFactory(itemFactory, new CategoryContentListener(contentView));

        // 自定义内容和目录分离
        RelativeLayout.LayoutParams categoryListLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These placeholder sizes are overwritten by DEFAULT_LAYOUT below; it edits the same
        // objects already assigned to the views, so the final values take effect when the views
        // are added.
        RelativeLayout.LayoutParams contentViewLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        categoryList.setLayoutParams(categoryListLayoutParam);
        categoryList.setId(R.id.NovelPlatform_CategoryContainer_Category_View);
        // Zero durations make selection and data changes redraw rows at once instead of animating
        // them.
        RecyclerView.ItemAnimator animator = categoryList.getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
        }
        realContentView.setLayoutParams(contentViewLayoutParam);
        realContentView.setId(R.id.NovelPlatform_CategoryContainer_Content_View);
        // 设置初始布局，采用默认布局
        DEFAULT_LAYOUT.setupLayoutParams(categoryListLayoutParam, contentViewLayoutParam);

        // The list is added before the content; with the default layout the content is positioned
        // relative to the list's id.
        addView(categoryList);
        addView(realContentView);
    }

    /**
     * 设置目录数据
     *
     * @param categoryDataList 目录数据集
     */
    public void setCategoryData(List<CategoryItemData> categoryDataList) {
        // Before setContent there is no list, so the data is silently ignored.
        if (categoryList == null) {
            return;
        }
        categoryList.setData(categoryDataList);
    }

    /**
     * 设置目录背景色。
     *
     * @param backgroundColor 目录背景颜色
     */
    public void setCategoryListBackgroundColor(@ColorInt int backgroundColor) {
        if (categoryList == null) {
            return;
        }
        categoryList.setBackgroundColor(backgroundColor);
    }

    /**
     * 设置内容布局视图。默认目录占宽{@link LayoutParams#WRAP_CONTENT}，占高{@link LayoutParams#MATCH_PARENT}
     *
     * @param layoutSetter 内容布局参数定义器
     */
    public void setContentLayoutParam(@NonNull LayoutParamsSetter layoutSetter) {
        if (categoryList == null) {
            return;
        }
        // Fresh params carry none of the default rules, so a custom setter must add its own rules,
        // such as RIGHT_OF, or both views fall back to the top-left corner.
        RelativeLayout.LayoutParams categoryListLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams contentViewLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutSetter.setupLayoutParams(categoryListLayoutParam, contentViewLayoutParam);
        categoryList.setLayoutParams(categoryListLayoutParam);
        ((View) contentView).setLayoutParams(contentViewLayoutParam);
    }

    /**
     * 设置目录选中的位置
     *
     * @param position 要选中目录列表的第几个项目
     */
    public void setSelectItemPosition(int position) {
        if (categoryList == null) {
            return;
        }
        // Programmatic selection passes smooth=false; an out-of-range position or the already
        // selected item is ignored by selectPosition.
        categoryList.selectPosition(position, false);
    }
}
