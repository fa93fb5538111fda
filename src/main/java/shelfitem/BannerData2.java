package shelfitem;

import java.util.ArrayList;

/**
 * The bookshelf's banner row (view type 8): the banners it shows, ad banners
 * (BookShelfBannerData) and image banners (BookShelfImageBanner), the first one leading. It starts
 * empty.
 */
public final class BannerData2 {

    private final ArrayList<Object> items = new ArrayList<>();

    /** The banners in display order; the list itself is kept, so callers may fill it. */
    public ArrayList<Object> getItems() {
        return items;
    }
}
