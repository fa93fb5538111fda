package readreport;

/**
 * The chapter a read-time session belongs to: its id and index, the book it is in, and whether it
 * is a paid chapter and whether it reads free.
 */
public class ChapterStatInfo {
    private String chapterId;
    private int chapterIndex;
    private String bookId;
    private boolean paid;
    private boolean free;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
