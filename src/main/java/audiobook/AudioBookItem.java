package audiobook;

/** A book on the shelf as the audio notification lists it: id and cover. */
public class AudioBookItem {

    private String bookId;
    private String cover;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
