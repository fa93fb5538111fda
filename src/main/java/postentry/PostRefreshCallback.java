package postentry;

/**
 * Marks the page that the community feed header's refresh entry reports to (the bookshelf page,
 * which reloads the feed when the entry is tapped; see PostFeedHeaderView.setPostRefreshCallback).
 */
public interface PostRefreshCallback {
}
