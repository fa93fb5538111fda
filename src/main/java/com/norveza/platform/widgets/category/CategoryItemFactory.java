package com.norveza.platform.widgets.category;

import androidx.annotation.NonNull;

/** Creates the row views of the category list. The view returned must be an android View. */
public interface CategoryItemFactory<CategoryItemData extends SelectableCategoryItem> {

    @NonNull
    CategoryItemView<CategoryItemData> createItemView();
}
