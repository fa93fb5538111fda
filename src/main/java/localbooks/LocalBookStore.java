package localbooks;

import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.BookShelfManager;

import java.util.ArrayList;
import java.util.List;

import localbookmodel.LocalBook;

/** The books on the user's shelf, read from {@link BookShelfManager}. */
public final class LocalBookStore {

    private LocalBookStore() {
    }

    /** Every shelf item that is a book, in shelf order (a new list on each call). */
    public static ArrayList<LocalBook> getBooks() {
        ArrayList<LocalBook> books = new ArrayList<>();
        List<ShelfItem> items = BookShelfManager.getInstance().queryAllItems();
        if (items == null) {
            return books;
        }
        for (ShelfItem item : items) {
            if (item != null && item.getBookId() != null) {
                books.add(new LocalBook(item.getBookId(), item.getBookType(), item.getCoverUrl(), item.getTitle()));
            }
        }
        return books;
    }
}
