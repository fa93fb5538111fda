package com.norveza.platform.widgets.category;

import androidx.annotation.NonNull;

/**
 * The content beside the category list; must be an android View. It is told each category the
 * user or the code selects.
 */
public interface CategoryContentView<CategoryItemData extends SelectableCategoryItem> {

    /**
     * @param isClick true when the user tapped the category, false when it was selected in code
     */
    void onCategoryItemSelect(@NonNull CategoryItemData category, boolean isClick);
}
