package bookimport;

/**
 * A cloud drive book to put on the shelf: its book id, its name and its read type.
 */
public class ImportBookItem {

    private String bookId;
    private String bookName;
    private int readType;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }
}
