package feedtemplate;

import java.util.List;

/**
 * Data of a template module that is shown as a feed: it splits itself into one item per entry,
 * each shown as its own card.
 */
public interface FeedTemplate<T> {

    /** One item per entry of the module, or null when it has none. */
    List<T> convertFeedList();

    /** Whether the module is shown as a feed of its items. */
    boolean isFeedTemplate();
}
