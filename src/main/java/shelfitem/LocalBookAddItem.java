package shelfitem;

/**
 * The bookshelf's "add a local book" entry: an item of the shelf list (view type 13) placed before
 * the books. It carries no data of its own.
 */
public final class LocalBookAddItem {

    @Override
    public String toString() {
        return "LocalBookAddItem";
    }
}
