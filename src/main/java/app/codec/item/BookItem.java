package app.codec.item;

/**
 * One entry of a book's list in {@code BookInfo2}: the entry's id and its name.
 */
public class BookItem {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
