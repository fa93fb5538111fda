package v7;

/**
 * Names one chapter of the open book by its index when the layout engine is asked for that
 * chapter's data or pages.
 */
public final class ChapterKey {

    private final int chapterIndex;

    public ChapterKey(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChapterKey && ((ChapterKey) o).chapterIndex == chapterIndex;
    }

    @Override
    public int hashCode() {
        return chapterIndex;
    }
}
