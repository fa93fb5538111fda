package com.norveza.platform.widgets.category;

/** Connects the category list to the content view that shows the selected category. */
class CategoryContentListener<CategoryItem extends SelectableCategoryItem>
        implements CategoryListWidget.CategorySelectListener<CategoryItem> {
    final CategoryContentView<CategoryItem> contentView;

    CategoryContentListener(CategoryContentView<CategoryItem> contentView) {
        this.contentView = contentView;
    }
}
