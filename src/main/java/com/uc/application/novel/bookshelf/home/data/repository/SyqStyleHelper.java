/*
 * Picks the bookshelf feed style from a config value and a locally stored override, and answers
 * which of three styles is active: 1 (feed), 2 (sheet) or default. Each predicate calls
 * getFeedStyle again, so answers follow the current config and store values.
 */
package com.uc.application.novel.bookshelf.home.data.repository;

import fv2.KeyValueStore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.config3.ConfigReader;

public class SyqStyleHelper {

    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedStyle {
    }

    /**
     * A config value of 0 always wins; otherwise the stored value wins only when the enable flag
     * is true and it is nonzero. For example, config 1, flag true and custom 2 gives 2, while
     * custom 0 gives 1.
     */
    public static int getFeedStyle() {
        int config = ConfigReader.getInt("bookShelfFeedStyle", 0);
        int custom = KeyValueStore.getInt("customFeedStyle", 0);
        if (config == 0) {
            return config;
        }

        if (!ConfigReader.getBoolean("enableCustomBookShelfFeedStyle", false) || custom == 0) {
            return config;
        }

        return custom;
    }

    public static boolean isCustomFeedStyleEnabled() {
        return !isDefaultStyle() && ConfigReader.getBoolean("enableCustomBookShelfFeedStyle", false);
    }


    public static boolean isFeedStyle() {
        return getFeedStyle() == 1;
    }

    /** Style 2: the feed sits in a bottom sheet over the shelf. */
    public static boolean isSheetStyle() {
        return getFeedStyle() == 2;
    }

    /**
     * True for every value other than 1 or 2, so 0 and any unknown value such as 3 both count as
     * default.
     */
    public static boolean isDefaultStyle() {
        return !isFeedStyle() && getFeedStyle() != 2;
    }
}
