/*
 * Declares getters for a book's ids, file path, type code, free-read time, name, author and pay
 * flags.
 */
package app.reader;

/**
 * 书籍信息接口
 */
public interface BookInfo {
    String getBookId();

    String getUserId();

    String getDocId();

    String getSourceId();

    String getFilePath();

    int getBookTypeCode();

    long getFreeReadLeftTime();

    String getBookName();

    String getAuthor();

    boolean isMonthlyPay();

    boolean isFreeReadAct();

    String getDisType();

}
