/*
 * Holds the category-prefer result as a two-level tree. The outer object carries the preferred
 * gender as an int and a PreferData, which wraps the list of disliked PreferItem entries. Each
 * field keeps its default (0 or null) until a setter runs, so readers must null-check
 * getPreferData() and getDislikeTagList() before walking the list. Setters store the given
 * references without checks or copies, so the list returned is the one that was passed in.
 */
package com.norveza.platform.report;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The user's reading preference as the category-prefer service returns it: the preferred gender
 * channel and the tags the user asked to see less of.
 */
@Keep
public class UserPreferConfig {

    /** One disliked item: its id, name, kind (e.g. "tag") and gender channel. */
    @Keep
    public static class PreferItem {
        private String itemId;
        private String itemName;
        private String itemType;
        /**
         * Int gender code with no range check; it stays 0 until set.
         */
        private int genderType;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public int getGenderType() {
            return genderType;
        }

        public void setGenderType(int genderType) {
            this.genderType = genderType;
        }
    }

    /**
     * Adds nothing but the list, so a missing list and a missing PreferData must both be handled.
     */
    @Keep
    public static class PreferData {
        private List<PreferItem> dislikeTagList;

        public List<PreferItem> getDislikeTagList() {
            return dislikeTagList;
        }

        public void setDislikeTagList(List<PreferItem> dislikeTagList) {
            this.dislikeTagList = dislikeTagList;
        }
    }

    /**
     * Defaults to 0 when never set.
     */
    private int preferGender;
    private PreferData preferData;

    public int getPreferGender() {
        return preferGender;
    }

    public void setPreferGender(int preferGender) {
        this.preferGender = preferGender;
    }

    public PreferData getPreferData() {
        return preferData;
    }

    public void setPreferData(PreferData preferData) {
        this.preferData = preferData;
    }
}
