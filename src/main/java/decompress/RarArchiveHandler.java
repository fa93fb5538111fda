/*
 * Lists and extracts RAR archives through junrar, converting each file header into an archive
 * entry and writing the chosen entries under an output directory. The listing, the encryption
 * checks and each extraction all open the archive afresh. The listing's position of a header is
 * the index that extraction later uses. Failures are not thrown. They are counted in the inherited
 * errorCount and lastErrorCode through fail, and extractEntries reports them to the listener.
 */
package decompress;

import com.alrivik.feature.compress.rar.RarArchiveFile;
import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.exception.UnsupportedRarEncryptedException;
import com.github.junrar.exception.WrongPasswordException;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads RAR archives (RAR 4 and older, with their passwords) with junrar. The password given to
 * the listing is kept for the extraction of later requests without one.
 */
public class RarArchiveHandler extends BaseArchiveHandler {
    /**
     * Set only by loadEntries when it is given a non-null password. extract uses it when the
     * request brings none.
     */
    private String password;

    public RarArchiveHandler(final String archivePath) {
        super(archivePath);
    }

    @Override
    protected void loadEntries(final String password) {
        // A null password keeps the one stored earlier, so a later listing without a password can
        // still open the archive.
        if (password != null) {
            this.password = password;
        }
        final List<RarArchiveFile> files = new ArrayList<RarArchiveFile>();
        try (Archive archive = new Archive(new File(this.getArchivePath()), this.password)) {
            for (final FileHeader header : archive.getFileHeaders()) {
                // A header without a modification time is listed with time 0.
                final long time = header.getMTime() == null ? 0L : header.getMTime().getTime();
                // Backslash separators become forward slashes, so a header named "dir\a.txt" is
                // listed as "dir/a.txt" and later resolves to a subfolder of the output directory.
                files.add(new RarArchiveFile(header.getFileName().replace('\\', '/'), header.getFullUnpackSize(), time, header.isDirectory(), header.isEncrypted()));
            }
        }
        catch (WrongPasswordException | UnsupportedRarEncryptedException e) {
            // A wrong password, or encryption junrar cannot handle, ends the listing with a
            // password error and adds no entries.
            this.fail(ERROR_PASSWORD);
            return;
        }
        catch (RarException | IOException e) {
            this.fail(ERROR_IO);
            return;
        }
        // Entries are added only after every header was read, so a failed listing leaves no
        // partial list.
        this.entries.addAll(ArchiveEntries.fromRarFiles(files.size(), files));
    }

    /**
     * Whether any entry's content is encrypted, as the archive page's "isEncryptedFile" asks it
     * (through DecompressApi.containsEntry) with the password that lists the archive.
     */
    @Override
    public boolean containsEntry(final String password) {
        for (final archive.ArchiveEntry entry : this.getEntries(password)) {
            if (entry.isEncrypted()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the archive's headers (its file names) are encrypted. */
    @Override
    public boolean isEncrypted() {
        // Opened without a password. A password exception here counts as encrypted, and any other
        // read failure counts as not encrypted.
        try (Archive archive = new Archive(new File(this.getArchivePath()))) {
            return archive.isEncrypted();
        }
        catch (WrongPasswordException | UnsupportedRarEncryptedException e) {
            return true;
        }
        catch (RarException | IOException e) {
            return false;
        }
    }

    /** Lists the archive first, then takes a temporary preview or else the whole request. */
    @Override
    public boolean processTempTask(final archive.DecompressRequest param) {
        // Listing with the request's password stores it for extract. If the inherited preview
        // handling returns false, the request runs in full through processRequest.
        this.reset();
        this.getEntries(param.password);
        return super.processTempTask(param) || this.processRequest(param);
    }

    @Override
    protected void extractEntry(final archive.DecompressRequest request, final archive.ArchiveEntry entry, final String outputPath) {
        final List<archive.ArchiveEntry> single = new ArrayList<archive.ArchiveEntry>();
        single.add(entry);
        this.extract(request, single, outputPath);
    }

    /**
     * Extracts the first batch of a preview and reports the paths of all the matched files with
     * the requested one's index; false when an entry failed or the run was stopped.
     */
    @Override
    protected boolean extractEntries(final archive.DecompressRequest request, final List<archive.ArchiveEntry> entryList, final List<String> targetPaths, final int currentIndex, final String outputPath) {
        // The count is taken before this batch so that failures left from earlier calls are not
        // blamed on it. A stop is checked first and wins even when errors also occurred.
        final int errorsBefore = this.errorCount;
        this.extract(request, entryList, outputPath);
        if (this.isStopped()) {
            this.listener.onError(ERROR_STOPPED);
            return false;
        }
        if (this.errorCount > errorsBefore) {
            this.listener.onError(this.lastErrorCode);
            return false;
        }
        this.listener.onComplete(targetPaths, currentIndex);
        return true;
    }

    /** Writes the entries (found by their index in the listing) under outputPath. */
    private void extract(final archive.DecompressRequest request, final List<archive.ArchiveEntry> entryList, final String outputPath) {
        // The request's password takes precedence over the stored one.
        final String entryPassword = request.password != null ? request.password : this.password;
        try (Archive archive = new Archive(new File(this.getArchivePath()), entryPassword)) {
            final List<FileHeader> headers = archive.getFileHeaders();
            for (final archive.ArchiveEntry entry : entryList) {
                // Checked before each entry, so files already written stay on disk when a run is
                // stopped.
                if (this.isStopped()) {
                    return;
                }
                // The entry's index is its position in getFileHeaders, the same order that
                // loadEntries listed.
                if (entry.getIndex() < 0 || entry.getIndex() >= headers.size()) {
                    this.fail(ERROR_IO);
                    continue;
                }
                final File out = new File(outputPath, entry.getPath());
                // A name that resolves outside outputPath, such as "../x", counts as an I/O
                // failure and is skipped. So does a name that resolves to outputPath itself.
                if (!out.getCanonicalPath().startsWith(new File(outputPath).getCanonicalPath() + File.separator)) {
                    this.fail(ERROR_IO);
                    continue;
                }
                // An existing file is skipped without an error unless the request allows
                // overwriting.
                if (out.exists() && !request.overwrite) {
                    continue;
                }
                final File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    this.fail(ERROR_IO);
                    continue;
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    archive.extractFile(headers.get(entry.getIndex()), os);
                }
                catch (WrongPasswordException | UnsupportedRarEncryptedException e) {
                    this.fail(ERROR_PASSWORD);
                }
                catch (RarException | IOException e) {
                    this.fail(ERROR_IO);
                }
            }
        }
        catch (WrongPasswordException | UnsupportedRarEncryptedException e) {
            // Failing to open the archive counts as one failure, however many entries were asked
            // for.
            this.fail(ERROR_PASSWORD);
        }
        catch (RarException | IOException e) {
            this.fail(ERROR_IO);
        }
    }

    /**
     * Each call adds one to the count and keeps only the latest code.
     */
    private void fail(final int code) {
        ++this.errorCount;
        this.lastErrorCode = code;
    }
}
