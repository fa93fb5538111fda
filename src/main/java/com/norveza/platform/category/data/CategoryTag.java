/*
 * Data holder for a category tag module: a module id, a column name and a list of image tag items,
 * each with id, image, key, name, scheme and an exposed flag. It implements DataCheckable so
 * callers can ask whether the payload is usable before showing it. The check passes only when the
 * item list is non-null and non-empty.
 */
package com.norveza.platform.category.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.norveza.platform.framework.datachecker.DataChecker;
import com.norveza.platform.framework.datachecker.DataCheckable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Keep
public class CategoryTag implements DataCheckable {

    private List<CategoryImageTagItem> categoryTag;

    private String columnKey;

    private String columnName;

    private int moduleId;

    @Override
    @NonNull
    public DataChecker dataCheck() {
        // Only the list itself is checked; null entries inside a non-empty list still pass.
        boolean checkOk = categoryTag != null && !categoryTag.isEmpty();
        String reason = "";
        if (!checkOk) {
            // Null and empty cannot both hold, so at most one reason is ever added and the comma
            // join below yields that single text, e.g. "categoryTag is null". A passing check
            // keeps the reason as the empty string.
            List<String> reasons = new ArrayList<>();
            if (categoryTag == null) {
                reasons.add("categoryTag is null");
            } else if (categoryTag.isEmpty()) {
                reasons.add("categoryTag is empty");
            }
            if (reasons.size() > 0) {
                StringBuilder builder = new StringBuilder();
                Iterator<String> iterator = reasons.iterator();
                while (iterator.hasNext()) {
                    builder.append(iterator.next());
                    if (iterator.hasNext()) {
                        builder.append(",");
                    }
                }
                reason = builder.toString();
            }
        }
        return new DataChecker(checkOk, reason);
    }

    public List<CategoryImageTagItem> getCategoryTag() {
        return categoryTag;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setCategoryTag(List<CategoryImageTagItem> categoryTag) {
        this.categoryTag = categoryTag;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    @Keep
    public static class CategoryImageTagItem {

        private boolean hasExposed;

        private String itemId;

        private String itemImg;

        private String itemKey;

        private String itemName;

        private String scheme;

        public String getItemId() {
            return itemId;
        }

        public String getItemImg() {
            return itemImg;
        }

        public String getItemKey() {
            return itemKey;
        }

        public String getItemName() {
            return itemName;
        }

        public String getScheme() {
            return scheme;
        }

        /**
         * The getter is named hasExposed rather than an is-prefixed name; the value is false until
         * setHasExposed is called.
         */
        public boolean hasExposed() {
            return hasExposed;
        }

        public void setHasExposed(boolean hasExposed) {
            this.hasExposed = hasExposed;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setItemImg(String itemImg) {
            this.itemImg = itemImg;
        }

        public void setItemKey(String itemKey) {
            this.itemKey = itemKey;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }
    }
}
