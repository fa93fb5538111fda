/*
 * Holds a ranking module: a title bar, the Ranks shown as tabs and the colour of the checked tab;
 * each Ranks bundles one tab's texts, image, title colour, first-shown flag and book list. Values
 * are stored as given, with no parsing or checking in this class.
 */
package com.bravadex.android.templates.data;

import java.io.Serializable;
import java.util.List;

/**
 * A module of book rankings shown as tabs, with the colour of the checked tab.
 */
public class NativeRankBook implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable after compatible changes; changing it makes
     * older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private TitleBar titleBar;
    private List<Ranks> ranks;
    /**
     * Kept as raw text; nothing in this class parses or validates it.
     */
    private String checkedColor;

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public List<Ranks> getRanks() {
        return ranks;
    }

    public void setRanks(List<Ranks> ranks) {
        this.ranks = ranks;
    }

    public String getCheckedColor() {
        return checkedColor;
    }

    public void setCheckedColor(String checkedColor) {
        this.checkedColor = checkedColor;
    }

    /**
     * One ranking: its name, title, subtitle, description, image, title colour ("#RRGGBB"), whether it is the tab shown first, and its books.
     */
    public static class Ranks implements Serializable {

        private static final long serialVersionUID = 1L;

        private String rankName;
        private String title;
        private String subTitle;
        private String desc;
        private String imgUrl;
        private String titleColor;
        /**
         * Nothing in this class keeps the flag on exactly one rank, so a list may have none or
         * several ranks with it set, and code choosing the first tab has to handle both cases.
         */
        private boolean defaultChecked;
        /**
         * The books of this one tab; each rank carries its own list, separate from the other
         * ranks.
         */
        private List<Books> books;

        public String getRankName() {
            return rankName;
        }

        public void setRankName(String rankName) {
            this.rankName = rankName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public boolean isDefaultChecked() {
            return defaultChecked;
        }

        public void setDefaultChecked(boolean defaultChecked) {
            this.defaultChecked = defaultChecked;
        }

        public List<Books> getBooks() {
            return books;
        }

        public void setBooks(List<Books> books) {
            this.books = books;
        }
    }
}
