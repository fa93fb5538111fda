/*
 * Mutable holder for one book's check entry. BookUpdateChecker copies its three fields into one
 * JSON object of the checkBooks request, and fields never set stay null or zero.
 */
package app.checkupdate;

public class ChapterCheckItem {
    private String bookId;
    private String lastChapterId;
    private int chapterNum;

    public String getBookId() {
        return bookId;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }
}
