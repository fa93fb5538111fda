/*
 * Runnable that, when run, deletes each File in the given list in list order through
 * FileUtils.deleteFile.
 */
package app.media2;

import app.files.FileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class DeleteFilesTask implements Runnable {

    /**
     * Raw list; run() reads each element as a File, so an element of any other type throws
     * ClassCastException.
     */
    public final List files;

    public DeleteFilesTask(final List files) {
        this.files = files;
    }

    public final void run() {
        final Iterator<File> iterator = files.iterator();
        while (iterator.hasNext()) {
            FileUtils.deleteFile(iterator.next());
        }
    }
}
