/*
 * Lists and extracts zip files through commons-compress, turning each zip entry into an archive
 * entry and writing the chosen ones under an output directory. Every listing and extraction opens
 * the file anew. The position of an entry in the zip's central listing is the index that
 * extraction looks up again. loadEntries also records whether any entry is encrypted, which
 * isEncrypted reads. Failures go into the inherited errorCount and lastErrorCode through fail, and
 * extractEntries reports them to the listener.
 */
package decompress;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import zipmodel.FileEntryInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads zip files with commons-compress. Names not flagged as UTF-8 are read as UTF-8 when they
 * decode cleanly and as GBK otherwise. Encrypted entries are listed but cannot be extracted.
 */
public class ZipArchiveHandler extends BaseArchiveHandler {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset GBK = Charset.forName("GBK");
    /**
     * True when the last successful listing found any entry with the encryption bit set. A failed
     * listing leaves the previous value.
     */
    private boolean encrypted;

    public ZipArchiveHandler(final String archivePath) {
        super(archivePath);
    }

    @Override
    protected void loadEntries(final String password) {
        final List<FileEntryInfo> infos = new ArrayList<FileEntryInfo>();
        boolean anyEncrypted = false;
        // The names are read as UTF-8 and the Unicode extra fields are used where present; nameOf
        // may still re-decode the raw bytes.
        try (ZipFile zipFile = new ZipFile(new File(this.getArchivePath()), "UTF-8", true)) {
            for (final ZipArchiveEntry entry : Collections.list(zipFile.getEntries())) {
                // Read from the general-purpose bit, which needs no password, so encrypted entries
                // are still listed.
                final boolean entryEncrypted = entry.getGeneralPurposeBit().usesEncryption();
                anyEncrypted |= entryEncrypted;
                final long time = entry.getTime();
                // An unknown size (-1) is listed as 0, and so is a negative time.
                infos.add(new FileEntryInfo(nameOf(entry), Math.max(entry.getSize(), 0L), time < 0L ? 0L : time, entry.isDirectory(), entryEncrypted));
            }
        }
        catch (IOException e) {
            this.fail(ERROR_IO);
            return;
        }
        this.encrypted = anyEncrypted;
        // Entries are added only after the whole listing was read without error.
        this.entries.addAll(ArchiveEntries.fromZipEntries(infos.size(), infos, anyEncrypted));
    }

    private static String nameOf(final ZipArchiveEntry entry) {
        // Names flagged as UTF-8, or with no raw bytes, keep the library's decoded name.
        if (entry.getGeneralPurposeBit().usesUTF8ForNames() || entry.getRawName() == null) {
            return entry.getName();
        }
        try {
            // A strict decoder throws on invalid bytes rather than inserting replacement
            // characters, which lets the GBK fallback run.
            return UTF8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(entry.getRawName())).toString();
        }
        catch (CharacterCodingException e) {
            // Decoding through a String constructor replaces bad bytes instead of throwing, so a
            // name is always returned here.
            return new String(entry.getRawName(), GBK);
        }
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

    @Override
    public boolean isEncrypted() {
        // getEntries is called with no password before the flag is read. The flag itself comes
        // from loadEntries.
        this.getEntries(null);
        return this.encrypted;
    }

    /** Lists the archive first, then takes a temporary preview or else the whole request. */
    @Override
    public boolean processTempTask(final archive.DecompressRequest param) {
        // If the inherited preview handling returns false, the request runs in full through
        // processRequest.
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
        // Only failures raised by this batch count. A stop is checked first and wins even when
        // errors also occurred.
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
        try (ZipFile zipFile = new ZipFile(new File(this.getArchivePath()), "UTF-8", true)) {
            // These entries come in the same order loadEntries enumerated, so a listing index
            // picks the same entry.
            final List<ZipArchiveEntry> zipEntries = Collections.list(zipFile.getEntries());
            for (final archive.ArchiveEntry entry : entryList) {
                if (this.isStopped()) {
                    return;
                }
                if (entry.getIndex() < 0 || entry.getIndex() >= zipEntries.size()) {
                    this.fail(ERROR_IO);
                    continue;
                }
                final ZipArchiveEntry zipEntry = zipEntries.get(entry.getIndex());
                // Entries the library cannot read give a password error when they are encrypted.
                // Otherwise, for example with an unsupported compression method, they give an I/O
                // error.
                if (!zipFile.canReadEntryData(zipEntry)) {
                    this.fail(zipEntry.getGeneralPurposeBit().usesEncryption() ? ERROR_PASSWORD : ERROR_IO);
                    continue;
                }
                final File out = new File(outputPath, entry.getPath());
                // A name that resolves outside outputPath, such as "../x", counts as an I/O
                // failure and is skipped.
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
                try (InputStream in = zipFile.getInputStream(zipEntry); OutputStream os = new FileOutputStream(out)) {
                    final byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the entry, which ends the copy.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
                catch (IOException e) {
                    this.fail(ERROR_IO);
                }
            }
        }
        catch (IOException e) {
            // Failing to open the file counts as one failure for the whole batch.
            this.fail(ERROR_IO);
        }
    }

    /**
     * Adds one to the count and keeps only the latest code.
     */
    private void fail(final int code) {
        ++this.errorCount;
        this.lastErrorCode = code;
    }
}
