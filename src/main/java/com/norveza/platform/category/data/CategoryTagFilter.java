/*
 * Data holder for a tag filter module: a module id, a display template and a list of filters, each
 * filter being a key plus a list of selectable items with id, title and selected flag. dataCheck
 * validates the nested structure and reports the first problem found. equals and hashCode on all
 * three classes compare by content, so payloads with the same content compare equal and hash
 * alike.
 */
package com.norveza.platform.category.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.norveza.platform.framework.datachecker.DataChecker;
import com.norveza.platform.framework.datachecker.DataCheckable;

import java.util.List;

@Keep
public class CategoryTagFilter implements DataCheckable {

    private String displayTemplate;

    private List<Filter> filters;

    private int moduleId;

    @NonNull
    @Override
    public DataChecker dataCheck() {
        // The top-level check runs first: a null or empty filter list fails at once, with a reason
        // naming which of the two cases applied.
        if (filters == null || filters.isEmpty()) {
            String reason;
            if (filters == null) {
                reason = "filters is null";
            } else {
                reason = "filters is empty";
            }
            return new DataChecker(false, reason);
        }

        // Each filter must be non-null and hold at least one item. The loop returns on the first
        // failing filter, so for filters [ok, null, empty] the reason is "filter is null" and
        // later filters are never examined. Null and empty item lists produce the same reason
        // text.
        for (Filter filter : filters) {
            if (filter == null || filter.getItems() == null || filter.getItems().isEmpty()) {
                String reason;
                if (filter == null) {
                    reason = "filter is null";
                } else {
                    reason = "items in filter is null";
                }
                return new DataChecker(false, reason);
            }
        }

        // Reached only when every filter has items; the reason is then the empty string.
        return new DataChecker(true, "");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CategoryTagFilter that = (CategoryTagFilter) o;

        if (moduleId != that.moduleId) {
            return false;
        }
        // Null-safe comparison: two null templates count as equal, while one null and one non-null
        // do not.
        if (displayTemplate != null ? !displayTemplate.equals(that.displayTemplate) : that.displayTemplate != null) {
            return false;
        }
        // List equality is order-sensitive and delegates to each Filter's equals, which in turn
        // compares its Items one by one.
        return filters != null ? filters.equals(that.filters) : that.filters == null;
    }

    public String getDisplayTemplate() {
        return displayTemplate;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public int getModuleId() {
        return moduleId;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares in a multiply-by-31 chain, with null fields
        // contributing 0, so equal objects always get equal hashes.
        int result = moduleId;
        result = 31 * result + (displayTemplate != null ? displayTemplate.hashCode() : 0);
        result = 31 * result + (filters != null ? filters.hashCode() : 0);
        return result;
    }

    public void setDisplayTemplate(String displayTemplate) {
        this.displayTemplate = displayTemplate;
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    @Keep
    public static class Items {

        private int id;

        private boolean isSelected;

        private String title;

        /**
         * Identity is id plus title only. isSelected is left out, so toggling selection changes
         * neither equality nor the hash code.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Items items = (Items) o;

            if (id != items.id) {
                return false;
            }
            return title != null ? title.equals(items.title) : items.title == null;

        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int hashCode() {
            int result = id;
            result = 31 * result + (title != null ? title.hashCode() : 0);
            return result;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    @Keep
    public static class Filter {

        private List<Items> items;

        private String key;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Filter filter = (Filter) o;

            // The items list is compared before the key, and both comparisons are null-safe.
            return (items != null ? items.equals(filter.items) : filter.items == null) &&
                    (key != null ? key.equals(filter.key) : filter.key == null);

        }

        public List<Items> getItems() {
            return items;
        }

        public String getKey() {
            return key;
        }

        @Override
        public int hashCode() {
            int result = items != null ? items.hashCode() : 0;
            result = 31 * result + (key != null ? key.hashCode() : 0);
            return result;
        }

        public void setItems(List<Items> items) {
            this.items = items;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
