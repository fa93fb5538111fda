package archive;

import java.util.List;
import java.util.Map;

/** Reads one archive file: lists its entries and extracts what a request asks for. */
public interface ArchiveHandler {

    String getArchivePath();

    /** All entries; the argument is the password for an encrypted archive. */
    List<ArchiveEntry> getEntries(String password);

    /** The entries directly under the folder prefixPath, keyed by their path. */
    Map<String, ArchiveEntry> getDirectoryEntries(String password, String prefixPath);

    boolean containsEntry(String entryPath);

    boolean isEncrypted();

    void setListener(DecompressListener listener);

    /** Extracts the entries of a request for a temporary preview; false when it cannot start. */
    boolean processTempTask(DecompressRequest request);

    void stop();
}
