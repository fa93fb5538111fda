/*
 * Mutable pair of chapter id and offset; openBook casts its target to this and hands both to
 * scrollTo.
 */
package midalia;

public class ChapterTarget {
    private int offset;
    private String chapterId;

    public int getOffset() {
        return offset;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
}
