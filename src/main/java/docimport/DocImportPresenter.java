package docimport;

import android.util.Pair;

import java.util.List;

/**
 * Presenter behind a document import window (DocImportWindow): it starts the import of the files
 * handed to the window and stops what is still going when the user leaves and confirms.
 */
public interface DocImportPresenter {

    /** Imports the files at these paths (or source urls); mode is the import mode of the request. */
    default void importFiles(List<String> paths, int mode) {
    }

    /** Imports (source, file name) pairs. */
    default void importFilePairs(List<Pair<String, String>> pairs, int mode) {
    }

    /** Stops every import of this window that has not finished. */
    void cancelAllTasks();
}
