package shelfutil;

import com.uc.application.novel.model.domain.ShelfItem;

import java.util.ArrayList;
import java.util.List;

import novel.shelf.MergedShelfGroup;

/**
 * Helpers for the bookshelf's mixed lists of books and groups.
 */
public final class ShelfItemUtils {

    /** The user id a shelf item carries when it was stored with no logged-in user. */
    private static final String DEFAULT_USER_ID = "8000000";

    private ShelfItemUtils() {
    }

    /** Whether the item belongs to the default (not logged in) user rather than an account. */
    public static boolean isDefaultUserItem(ShelfItem shelfItem) {
        return shelfItem != null && DEFAULT_USER_ID.equals(shelfItem.getUserId());
    }

    /**
     * The books of a shelf selection: books are kept, a group gives every book it holds, and any
     * other entry is skipped. A null list gives an empty one.
     */
    public static List<ShelfItem> ungroupAll(List<?> items) {
        List<ShelfItem> books = new ArrayList<>();
        if (items == null) {
            return books;
        }
        for (Object item : items) {
            if (item instanceof ShelfItem) {
                books.add((ShelfItem) item);
            } else if (item instanceof MergedShelfGroup) {
                List<ShelfItem> groupBooks = ((MergedShelfGroup) item).getAllBooks();
                if (groupBooks != null) {
                    books.addAll(groupBooks);
                }
            }
        }
        return books;
    }
}
