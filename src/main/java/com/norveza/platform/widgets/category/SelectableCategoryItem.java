package com.norveza.platform.widgets.category;

/** An entry of the category list that knows whether it is the selected one. */
public interface SelectableCategoryItem {

    boolean isItemSelect();

    /** Called by the list when this entry becomes selected (true) or stops being selected. */
    void selectStateChange(boolean isItemSelect);
}
