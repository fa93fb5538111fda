package postentry;

/**
 * Marks the page that the community feed header's setting entry reports to (the bookshelf page,
 * which opens the community settings when the entry is tapped; see
 * PostFeedHeaderView.setPostSettingEntryCallback).
 */
public interface PostSettingEntryCallback {
}
