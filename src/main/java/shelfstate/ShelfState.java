package shelfstate;

/**
 * The bookshelf page's current state as its rows read it when they are bound (0 while nothing has
 * been set).
 */
public final class ShelfState {

    private ShelfState() {
    }

    public static volatile int state;
}
