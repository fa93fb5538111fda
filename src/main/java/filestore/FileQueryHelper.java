package filestore;

/**
 * The local file store's queries (the scanned-files table). The file scan hands its work to the
 * store and hears back through a {@link ResultCallback}.
 */
public final class FileQueryHelper {

    private FileQueryHelper() {
    }

    /** Told when a store task is done, with the number of rows it touched (or the row id). */
    public interface ResultCallback {
        void onResult(int count);
    }
}
