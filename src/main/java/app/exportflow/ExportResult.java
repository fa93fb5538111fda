/*
 * Outcome of an import or export: a fixed success flag and message, plus a files list that stays
 * null unless assigned after construction.
 */
package app.exportflow;

import java.io.File;
import java.util.List;

public class ExportResult {
    public final boolean success;
    public final String message;
    public List<File> files;

    public ExportResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
