/*
 * Adapts CategoryTab.Columns items to a TabsWidget for the new-style page. Each callback casts its
 * Object argument to Columns, so any other item type throws a ClassCastException.
 */
package com.norveza.platform.category.qk.view.newqk;

import com.bravadex.android.templates.components.TabsWidget;
import com.norveza.platform.category.data.CategoryTab;

final class NewCategoryColumnsConverter implements TabsWidget.TabsConverter {

    /**
     * Stores the widget's checked state on the column, and isTabSelected later reports that same
     * flag. The position is not used.
     */
    @Override
    public void bindTab(Object o, int position, boolean checked) {
        CategoryTab.Columns column = (CategoryTab.Columns) o;
        column.setDefaultChecked(checked);
    }

    @Override
    public boolean isTabSelected(Object o) {
        CategoryTab.Columns column = (CategoryTab.Columns) o;
        return column.isDefaultChecked();
    }

    @Override
    public String getTabText(Object o) {
        CategoryTab.Columns column = (CategoryTab.Columns) o;
        return column.getColumnName();
    }

}
