package shelfitem;

/**
 * The bookshelf's "add a book" entry: an item of the shelf list (view type 2) placed after the
 * books. It carries no data of its own.
 */
public final class AddBookData {

    @Override
    public String toString() {
        return "AddBookData";
    }
}
