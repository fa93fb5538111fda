package readeruser;

/**
 * The user the reader currently reads for; set when a book is opened.
 */
public final class ReaderUserManager {

    private static final ReaderUserManager INSTANCE = new ReaderUserManager();

    private volatile String userId;

    private ReaderUserManager() {
    }

    public static ReaderUserManager getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
