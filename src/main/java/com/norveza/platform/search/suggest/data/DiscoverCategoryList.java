/*
 * Holds one category module: its id, display template, title bar and a list of category tags. The
 * module also validates itself before display. dataCheck passes only when there are at least six
 * tags and otherwise returns a text saying why it failed. getTagList caps what callers see at
 * twelve tags, while the check still counts the whole list. Each CategoryTag carries display
 * strings and an exposure flag that callers set and read.
 */
package com.norveza.platform.search.suggest.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.TitleBar;
import com.norveza.platform.framework.datachecker.DataChecker;
import com.norveza.platform.framework.datachecker.DataCheckable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Keep
public class DiscoverCategoryList implements DataCheckable {

    private int moduleId;
    private String displayTemplate;
    private List<CategoryTag> tagList;
    private TitleBar titlebar;

    @NonNull
    @Override
    public DataChecker dataCheck() {
        // Six is the lower bound and null always fails: five tags give false, six or more give
        // true.
        boolean isValid = tagList != null && tagList.size() >= 6;
        // Stays empty when the data is valid, so a passing result carries an empty description.
        String desc = "";
        if (!isValid) {
            List<String> list = new ArrayList<>();
            // The two branches exclude each other, so at most one message is collected.
            if (tagList == null) {
                list.add("tagList is null");
            } else if (!(tagList.size() >= 6)) {
                // The message text means the tag list has fewer than six entries.
                list.add("tagList size 小于 6");
            }
            if (list.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // Joins the collected messages with commas and adds no comma after the last one.
                for (Iterator<String> iterator = list.iterator(); iterator.hasNext(); ) {
                    sb.append(iterator.next());
                    if(iterator.hasNext()) {
                        sb.append(",");
                    }
                }
                desc = sb.toString();
            }
        }
        return new DataChecker(isValid, desc);
    }

    public String getDisplayTemplate() {
        return displayTemplate;
    }

    public int getModuleId() {
        return moduleId;
    }

    /**
     * Returns at most twelve tags. With twenty tags the caller gets a subList view of indices 0 to
     * 11 that is backed by the stored list, not a copy. With twelve or fewer tags, or null, the
     * stored list itself is returned.
     */
    public List<CategoryTag> getTagList() {
        //限制最多显示12个
        final int maxCategorySize = 12;
        if (tagList != null && tagList.size() > maxCategorySize) {
            return tagList.subList(0, maxCategorySize);
        }
        return tagList;
    }

    public TitleBar getTitleBar() {
        return titlebar;
    }

    public void setDisplayTemplate(String displayTemplate) {
        this.displayTemplate = displayTemplate;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setTagList(List<CategoryTag> tagList) {
        this.tagList = tagList;
    }

    public void setTitleBar(TitleBar titlebar) {
        this.titlebar = titlebar;
    }

    @Keep
    public static class CategoryTag {

        private String icon;
        private String tagId;
        private String tagName;
        private String hot;
        private String schema;
        private String itemKey;
        private String tagDesc;
        /**
         * Defaults to false. Nothing in this class sets it except setHasExposed.
         */
        private boolean hasExposed;

        public String getHot() {
            return hot;
        }

        public String getIcon() {
            return icon;
        }

        public String getItemKey() {
            return itemKey;
        }

        public String getSchema() {
            return schema;
        }

        public String getTagDesc() {
            return tagDesc;
        }

        public String getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public boolean hasExposed() {
            return hasExposed;
        }

        public void setHasExposed(boolean hasExposed) {
            this.hasExposed = hasExposed;
        }

        public void setHot(String hot) {
            this.hot = hot;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setItemKey(String itemKey) {
            this.itemKey = itemKey;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }

        public void setTagDesc(String tagDesc) {
            this.tagDesc = tagDesc;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }


}
