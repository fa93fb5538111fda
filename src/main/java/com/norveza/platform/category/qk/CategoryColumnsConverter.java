/*
 * Adapts CategoryTab.Columns items to a TabsWidget. Each callback casts its Object argument to
 * Columns, so any other item type throws a ClassCastException.
 */
package com.norveza.platform.category.qk;

import com.bravadex.android.templates.components.TabsWidget;
import com.norveza.platform.category.data.CategoryTab;

final class CategoryColumnsConverter implements TabsWidget.TabsConverter {

    /**
     * Writes the widget's checked state onto the column's own flag, which isTabSelected later
     * reads back. The position argument is ignored.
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
