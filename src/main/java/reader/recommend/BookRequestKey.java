/*
 * Plain holder for the book id and user id of one recommendation request; the setters return the
 * same instance so calls can be chained.
 */
package reader.recommend;

/**
 * 书籍请求数据。
 */
public class BookRequestKey {

    /** 书籍id。 */
    private String bookId;

    /** 用户id。 */
    private String userId;

    public String getBookId() {
        return bookId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Overwrites the stored id and returns this object, so setBookId and setUserId can be chained
     * on one line.
     */
    public BookRequestKey setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public BookRequestKey setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
