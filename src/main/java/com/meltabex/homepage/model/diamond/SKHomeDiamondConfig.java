package com.meltabex.homepage.model.diamond;

import java.util.ArrayList;
import java.util.List;

/**
 * The config of a home page diamond area (the main tool tiles or the navigation row): its items in
 * display order. Filled from the CMS data by the diamond models.
 */
public class SKHomeDiamondConfig {
    /** The tiles in display order; may be null when the data has none. */
    public List<Item> items = new ArrayList<>();

    /** One tile: its title, the image shown on it and the url (a page route or web url) it opens. */
    public static class Item {
        public String name;
        public String image;
        public String url;
    }
}
