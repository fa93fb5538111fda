package commentmodel;

/**
 * A paragraph comment sent as a query: the paragraph (book, chapter, paragraph id), the comment
 * text and its position in the paragraph.
 */
public class ParagraphCommentQuery {
    private final String bookId;
    private final String chapterId;
    private final String paragraphId;
    private final String content;
    private final int position;

    public ParagraphCommentQuery(String bookId, String chapterId, String paragraphId, String content, int position) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.paragraphId = paragraphId;
        this.content = content;
        this.position = position;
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

    public String getContent() {
        return content;
    }

    public int getPosition() {
        return position;
    }
}
