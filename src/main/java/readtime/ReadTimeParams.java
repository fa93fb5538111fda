/*
 * Holds one reading-time record as plain mutable fields, each a String with a getter and setter
 * and no validation, parsing or defaults. Numeric and time values such as readSeconds, pageCount,
 * startTime and endTime are kept as text, so callers choose their format before setting them.
 */
package readtime;

public class ReadTimeParams {

    /**
     * Every field starts as null; the class neither checks that any field is set nor ties one
     * field to another, so making the record complete is the caller's job.
     */
    private String uid;
    private String bookId;
    /*阅读章节id*/
    private String chapterId;
    private String startTime;
    private String endTime;
    private String readSeconds;
    private String pageCount;
    private String type;
    private String listenTime;
    private String source;
    private String bookName;
    private String author;



    /**
     * Getters return the stored reference unchanged, including null for a field never set.
     */
    public String getUid() {
        return uid;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getReadSeconds() {
        return readSeconds;
    }

    public String getType() {
        return type;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSource() {
        return source;
    }

    public String getListenTime() {
        return listenTime;
    }

    public String getPageCount() {
        return pageCount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setReadSeconds(String readSeconds) {
        this.readSeconds = readSeconds;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setListenTime(String listenTime) {
        this.listenTime = listenTime;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
