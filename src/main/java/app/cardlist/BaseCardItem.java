/*
 * Abstract base for card items that keeps a tag and hands out increasing numeric string ids from
 * one counter shared by all subclasses.
 */
package app.cardlist;

public abstract class BaseCardItem implements CardItem {
    private static int idCounter = 1;
    private String tag;

    public BaseCardItem(String tag) {
        this.tag = tag;
    }

    protected static String generateId() {
        return String.valueOf(idCounter++);
    }

    @Override
    public String getTag() {
        return tag;
    }
}
