/*
 * Plain data holder for a category tab, read and written only through its getters and setters: a
 * module id, a display template name and a list of columns, each column carrying a key, a display
 * name and whether it starts checked. @Keep on both classes stops code shrinking from removing or
 * renaming them and their members, so mapping by reflection can still find them.
 */
package com.norveza.platform.category.data;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CategoryTab {

    private List<Columns> columns;

    private String displayTemplate;

    private int moduleId;

    public List<Columns> getColumns() {
        return columns;
    }

    public String getDisplayTemplate() {
        return displayTemplate;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setColumns(List<Columns> columns) {
        this.columns = columns;
    }

    public void setDisplayTemplate(String displayTemplate) {
        this.displayTemplate = displayTemplate;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    @Keep
    public static class Columns {

        private String columnKey;

        private String columnName;

        /**
         * Stays false unless setDefaultChecked is called; nothing in this class decides which
         * column is checked.
         */
        private boolean defaultChecked;

        public String getColumnKey() {
            return columnKey;
        }

        public String getColumnName() {
            return columnName;
        }

        public boolean isDefaultChecked() {
            return defaultChecked;
        }

        public void setColumnKey(String columnKey) {
            this.columnKey = columnKey;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public void setDefaultChecked(boolean defaultChecked) {
            this.defaultChecked = defaultChecked;
        }
    }
}
