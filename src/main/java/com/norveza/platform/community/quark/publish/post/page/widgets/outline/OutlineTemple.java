/*
 * Holds the outline template configuration read through OperationRegistry's serializer under the
 * action key "FastWritingTemplate": one list of groups for posts and one for book search, each
 * group having a name and items with text and a description. The static getters return the
 * matching list, or null when the configuration or that list is missing or empty, so callers see
 * null rather than an empty list. isTempleGroupValid and TempleGroup.isValid apply the same rule
 * OutlineInputView uses to decide which groups become cards.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.outline;

import app.operation.Action2;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.List;

import operation2.OperationRegistry;

@Keep
public class OutlineTemple {

    public static final Action2<OutlineTemple> OUTLINE_TEMPLE_ACTION = new Action2<OutlineTemple>(
            "FastWritingTemplate"
    ) {};

    private List<TempleGroup> postTemplateList;
    private List<TempleGroup> bookSearchTemplateList;

    public static List<TempleGroup> getBookSearchTemple() {
        // The second element of the read result is the stored configuration, which is checked for
        // null below before either list is used.
        OutlineTemple temple = OperationRegistry.INSTANCE.getSerializer().read(OUTLINE_TEMPLE_ACTION).getSecond();
        if (temple == null || temple.getBookSearchTemplateList() == null
                || temple.getBookSearchTemplateList().size() <= 0) {
            return null;
        }
        return temple.getBookSearchTemplateList();
    }

    public static List<TempleGroup> getPostTemple() {
        OutlineTemple temple = OperationRegistry.INSTANCE.getSerializer().read(OUTLINE_TEMPLE_ACTION).getSecond();
        if (temple == null || temple.getPostTemplateList() == null
                || temple.getPostTemplateList().size() <= 0) {
            return null;
        }
        return temple.getPostTemplateList();
    }

    /**
     * Returns true as soon as one group is non-null and valid, so true means the OutlineInputView
     * adapter would show at least one card for this list; null or empty input returns false.
     */
    public static boolean isTempleGroupValid(List<TempleGroup> groups) {
        if (groups == null || groups.size() == 0) {
            return false;
        }
        for (TempleGroup item : groups) {
            if (item != null && item.isValid()) {
                return true;
            }
        }
        return false;
    }

    public List<TempleGroup> getBookSearchTemplateList() {
        return bookSearchTemplateList;
    }

    public List<TempleGroup> getPostTemplateList() {
        return postTemplateList;
    }

    public void setBookSearchTemplateList(List<TempleGroup> bookSearchTemplateList) {
        this.bookSearchTemplateList = bookSearchTemplateList;
    }

    public void setPostTemplateList(List<TempleGroup> postTemplateList) {
        this.postTemplateList = postTemplateList;
    }

    @Keep
    public static class TempleGroup {

        private int templateId;
        private String templateName;
        private List<TempleItem> items;

        public List<TempleItem> getItems() {
            return items;
        }

        public int getTemplateId() {
            return templateId;
        }

        public String getTemplateName() {
            return templateName;
        }

        public void setItems(List<TempleItem> items) {
            this.items = items;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public void setTemplateName(String templateName) {
            this.templateName = templateName;
        }

        /**
         * A group is valid with a non-empty name and at least one non-null item with non-empty
         * text; its other items may still be null or empty and are skipped when shown or inserted.
         */
        public boolean isValid() {
            if (TextUtils.isEmpty(templateName)) {
                return false;
            }
            if (items == null || items.size() == 0) {
                return false;
            }
            boolean valid = false;
            for (TempleItem item : items) {
                if (item != null && !TextUtils.isEmpty(item.getItemText())) {
                    valid = true;
                    break;
                }
            }
            return valid;
        }
    }

    @Keep
    public static class TempleItem {

        private int itemId;
        private String itemText;
        private String itemDesc;

        public String getItemDesc() {
            return itemDesc;
        }

        public int getItemId() {
            return itemId;
        }

        /**
         * This text is both the row shown on the card and the line inserted into the editor, while
         * itemDesc is only shown as the row's hint.
         */
        public String getItemText() {
            return itemText;
        }

        public void setItemDesc(String itemDesc) {
            this.itemDesc = itemDesc;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public void setItemText(String itemText) {
            this.itemText = itemText;
        }
    }
}
