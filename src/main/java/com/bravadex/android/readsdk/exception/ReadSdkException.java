package com.bravadex.android.readsdk.exception;

/**
 * Base checked exception of the read SDK: opening, parsing or rendering a book failed.
 */
public class ReadSdkException extends Exception {

    /** The book whose opening failed, when known. */
    private String bookPath;

    public ReadSdkException() {
        super();
    }

    public ReadSdkException(String message) {
        super(message);
    }

    public ReadSdkException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReadSdkException(Throwable cause) {
        super(cause);
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }
}
