/*
 * Holds one shelf entry as a value that is set once in the constructor and only read afterward,
 * since every field is final.
 */
package localbookmodel;

/** A book on the user's shelf: its id, type, cover and title. */
public class LocalBook {
    private final String bookId;
    private final int bookType;
    private final String cover;
    private final String title;

    /**
     * Stores the arguments as given, without null or range checks.
     */
    public LocalBook(String bookId, int bookType, String cover, String title) {
        this.bookId = bookId;
        this.bookType = bookType;
        this.cover = cover;
        this.title = title;
    }

    public String getBookId() {
        return bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }
}
