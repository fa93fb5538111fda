package filetask;

import filedb.DbManager;
import filedb.DbQuery;

/**
 * The per-file index task's hold on the file index ({@link DbManager}): every {@link #getDao()}
 * opens it once and needs one {@link #close()}.
 */
public final class ThreadHost {

    private static final ThreadHost INSTANCE = new ThreadHost();

    private ThreadHost() {
    }

    public static ThreadHost getInstance() {
        return INSTANCE;
    }

    /** Opens the file index for writing records; throws when it cannot be opened. */
    public FileStorageDao getDao() {
        return new FileStorageDao((DbQuery) DbManager.getInstance().openDatabase());
    }

    /** Ends one open of the file index. */
    public void close() {
        DbManager.getInstance().closeDatabase();
    }
}
