package audiomodel;

/** A chapter in the catalog of the audio player: its id, book, pay mode and state, and whether it is free to read. */
public class CatalogItem {

    private String chapterId;
    private String bookName;
    private int payMode;
    private int payState;
    private boolean freeRead;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public boolean isFreeRead() {
        return freeRead;
    }

    public void setFreeRead(boolean freeRead) {
        this.freeRead = freeRead;
    }
}
