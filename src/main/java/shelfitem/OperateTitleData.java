package shelfitem;

/**
 * The bookshelf's title row ("my books", the history entry): an item of the shelf list (view type
 * 9). It carries no data of its own; the view fills in its text.
 */
public final class OperateTitleData {

    @Override
    public String toString() {
        return "OperateTitleData";
    }
}
