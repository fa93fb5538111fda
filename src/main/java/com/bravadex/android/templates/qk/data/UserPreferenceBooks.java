/*
 * Serializable bean for a module of books chosen by reading preferences: a title bar, a book list
 * and a PreferenceBar. The PreferenceBar holds a background image and a list of Preference
 * entries, each with a tag id, tag name, percent and scheme. The accessors store and return
 * references as given, so a list changed after being set also changes the bean. Fields never set
 * stay null, or 0 for the numeric ones.
 */
package com.bravadex.android.templates.qk.data;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.TitleBar;
import java.io.Serializable;
import java.util.List;

/**
 * Books picked by the user's reading preferences, with the preference bar.
 */
public class UserPreferenceBooks implements Serializable {

    private static final long serialVersionUID = 1L;

    private TitleBar titleBar;
    private List<Books> books;
    private PreferenceBar preferenceBar;

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public List<Books> getBooks() {
        return books;
    }

    public void setBooks(List<Books> books) {
        this.books = books;
    }

    public PreferenceBar getPreferenceBar() {
        return preferenceBar;
    }

    public void setPreferenceBar(PreferenceBar preferenceBar) {
        this.preferenceBar = preferenceBar;
    }

    /**
     * One reading preference: the tag, its share in percent, and the scheme it opens.
     */
    public static class Preference implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Numeric tag id; it is 0 when never set, so a real id of 0 cannot be told apart from a
         * missing one.
         */
        private int tagId;
        private String tagName;
        /**
         * Share kept as a double; nothing checks that it lies between 0 and 100 or that the shares
         * in one bar add up to 100.
         */
        private double percent;
        private String scheme;

        public int getTagId() {
            return tagId;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public double getPercent() {
            return percent;
        }

        public void setPercent(double percent) {
            this.percent = percent;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }
    }

    /**
     * The bar of reading preferences: its background image and the preferences.
     */
    public static class PreferenceBar implements Serializable {

        private static final long serialVersionUID = 1L;

        private String backImage;
        /**
         * List of the bar's preferences; getPreference returns this same reference, which is null
         * when never set.
         */
        private List<Preference> preference;

        public String getBackImage() {
            return backImage;
        }

        public void setBackImage(String backImage) {
            this.backImage = backImage;
        }

        public List<Preference> getPreference() {
            return preference;
        }

        public void setPreference(List<Preference> preference) {
            this.preference = preference;
        }
    }
}
