package commentmodel;

/**
 * A paragraph comment to publish: the paragraph (book, chapter, paragraph id), the comment's
 * extra and note fields, and the comment text.
 */
public class ParagraphCommentRequest {
    private final String bookId;
    private final String chapterId;
    private final String paragraphId;
    private final String extra;
    private final String note;
    private final String content;

    public ParagraphCommentRequest(String bookId, String chapterId, String paragraphId, String extra, String note, String content) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.paragraphId = paragraphId;
        this.extra = extra;
        this.note = note;
        this.content = content;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getParagraphId() {
        return paragraphId;
    }

    public String getExtra() {
        return extra;
    }

    public String getNote() {
        return note;
    }

    public String getContent() {
        return content;
    }
}
