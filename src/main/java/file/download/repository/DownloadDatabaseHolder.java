package file.download.repository;

import com.uc.framework.fileupdown.download.FileDownloadManager;

import java.util.List;
import java.util.Map;

/**
 * Static access to the download records kept by {@link FileDownloadManager}: the main table
 * ("records": the download tasks, found by their own session id) and the child table
 * ("folder_records": the files of folder downloads, found by their parent's session id).
 */
public final class DownloadDatabaseHolder {

    private static final DownloadDatabaseHolder INSTANCE = new DownloadDatabaseHolder();

    private DownloadDatabaseHolder() {
    }

    public static DownloadDatabaseHolder getInstance() {
        return INSTANCE;
    }

    /** The main records (waits until the download manager is initialized). */
    public static FileDownloadRepository main() {
        return FileDownloadManager.getInstance().getRecords();
    }

    /** The child records of folder downloads. */
    public static FileDownloadRepository child() {
        return FileDownloadManager.getInstance().getFolderRecords();
    }

    public static FileDownloadRepository getMainRepository() {
        return main();
    }

    public static FileDownloadRepository getChildRepository() {
        return child();
    }

    public static FileDownloadRepository getRepository() {
        return main();
    }

    public static FileDownloadRepository getDatabase() {
        return main();
    }

    public static FileDownloadRepository get() {
        return main();
    }

    /** A query on the main records: columns, selection and its arguments, group, order, limit. */
    public List<Map<String, Object>> query(String[] columns, String selection, String[] selectionArgs,
                                           String groupBy, String orderBy, String limit) {
        return main().queryMaps(columns, selection, selectionArgs, groupBy, orderBy, limit);
    }
}
