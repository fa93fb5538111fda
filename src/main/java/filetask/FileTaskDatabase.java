package filetask;

import filedb.DbHandle;
import filedb.DbManager;
import filedb.DbQuery;

/**
 * The file tasks' access to the file index ({@link DbManager}): every {@link #getDatabase()}
 * opens it once and needs one {@link #release()}.
 */
public final class FileTaskDatabase {

    private static final FileTaskDatabase INSTANCE = new FileTaskDatabase();

    private FileTaskDatabase() {
    }

    public static FileTaskDatabase getInstance() {
        return INSTANCE;
    }

    /** Opens the file index; the handle is a {@link FileTaskQuery}. Throws when it cannot be opened. */
    public DbHandle getDatabase() {
        return new FileTaskQuery((DbQuery) DbManager.getInstance().openDatabase());
    }

    /** Ends one open of the file index. */
    public void release() {
        DbManager.getInstance().closeDatabase();
    }
}
