package bookstore.bluedot;

import cms.CmsConfig;

/**
 * The CMS settings of the book store's blue dot: whether it shows at all, on how many days at most
 * and how many times a day at most (0 turns it off). Read afresh on each call.
 */
public final class BlueDotConfig {

    private static final BlueDotConfig INSTANCE = new BlueDotConfig();

    private BlueDotConfig() {
    }

    public static BlueDotConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return CmsConfig.getBoolean("book_store_blue_dot_enable", true);
    }

    public int getMaxDisplayDays() {
        return CmsConfig.getInt("book_store_blue_dot_max_display_days", 3);
    }

    public int getMaxDisplayTimes() {
        return CmsConfig.getInt("book_store_blue_dot_max_display_times", 1);
    }
}
