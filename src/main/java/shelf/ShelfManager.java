package shelf;

/**
 * Observer of the bookshelf's requests from other pages, reached through
 * {@code ObserverManager.dispatch(ShelfManager.class)}: the search suggestions' "more local books"
 * row asks the shelf to show all of the user's local books.
 */
public interface ShelfManager {
    void onShowAllLocalBooks();
}
