package com.bravadex.android.readsdk.bean;

/**
 * A reading position in a book: the chapter index and an offset within the chapter. The type
 * says how the offset is measured (1 = a character offset in the chapter text).
 */
public class Bookmark {

    private int type;
    private int chapterIndex;
    private int offset;

    public Bookmark() {
    }

    public Bookmark(int type, int chapterIndex, int offset) {
        this.type = type;
        this.chapterIndex = chapterIndex;
        this.offset = offset;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Bookmark)) return false;
        Bookmark other = (Bookmark) o;
        return type == other.type && chapterIndex == other.chapterIndex && offset == other.offset;
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + chapterIndex;
        result = 31 * result + offset;
        return result;
    }

    @Override
    public String toString() {
        return "Bookmark{type=" + type + ", chapterIndex=" + chapterIndex + ", offset=" + offset + '}';
    }
}
