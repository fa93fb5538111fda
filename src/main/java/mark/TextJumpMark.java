package mark;

/** A place in a book to open the reader at: a chapter and an offset within it. */
public class TextJumpMark {

    private String chapterId;
    private int offset;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
