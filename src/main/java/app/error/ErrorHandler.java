package app.error;

/**
 * The text put before an error code when a failed share token is copied to the clipboard and
 * shown (CopyResultHandler). The tree names no such text, so the prefix is empty.
 */
public class ErrorHandler {

    private static final ErrorHandler INSTANCE = new ErrorHandler();

    private final String prefix = "";

    private ErrorHandler() {
    }

    public static ErrorHandler getInstance() {
        return INSTANCE;
    }

    public String getPrefix() {
        return prefix;
    }
}
