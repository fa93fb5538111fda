/*
 * Record of one audio segment: chapter and book ids, chapter title, URL and tags. The fields are
 * set only in the constructor and read through getters.
 */
package tts;

public class TtsSegment {
    // 章节id
    private String chapterId;
    // 书籍id
    private String bookId;
    // 章节名称
    private String title;
    private String url;
    private String[] tags;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public TtsSegment(String chapterId, String bookId, String title, String url,
            long startPosition, String[] tags) {
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.title = title;
        this.url = url;
        this.tags = tags;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show in this segment.
     */
    public String[] getTags() {
        return tags;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }
}
