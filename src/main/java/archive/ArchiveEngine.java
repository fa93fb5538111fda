/*
 * Declares the operations an archive backend exposes. These are listing entries and looking them
 * up by path, checking encryption, setting the output configuration, reporting progress to a
 * listener, and stopping.
 */
package archive;

import java.util.List;
import java.util.Map;

public interface ArchiveEngine {

    void setProgressListener(ProgressListener listener);

    boolean isRunning();

    void setConfig(OutputPathResolver config);

    boolean isEncrypted(String path);

    List<FileEntry> listEntries(String sourcePath);

    Map<String, FileEntry> getEntriesByPath(String sourcePath, String entryPath);

    String getVersion();

    void stop();
}
