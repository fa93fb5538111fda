/*
 * Listener that an archive engine reports to with progress counts, error types, and lists of
 * display names.
 */
package archive;

import java.util.List;

public interface ProgressListener {
    void onProgressChanged(long completed, long total);

    void onError(int type);

    void onFilesReady(List<String> displayNames, int count);
}
