package hub;

/**
 * Events of the reading hub page: the immersive look switched on (clearHistory) or off
 * (showEmpty), a search text shown, the mine tab's badge count and a bookshelf recommendation
 * update.
 */
public interface HubEventListener {

    void clearHistory();

    void showEmpty();

    void showSuggestions(String query);

    void updateMineBadge(int count);

    void onBookshelfRecommendUpdate(String source);
}
