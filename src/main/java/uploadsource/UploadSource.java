package uploadsource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/** A local file that an upload reads from, and the record it is uploaded for. */
public class UploadSource {

    private final File file;
    private String recordId;

    public UploadSource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /** The file's absolute path; "" without a file. */
    public String getFilePath() {
        return file == null ? "" : file.getAbsolutePath();
    }

    /** The file's length in bytes; 0 when it does not exist. */
    public long getSize() {
        return file == null ? 0L : file.length();
    }

    public long getFileSize() {
        return getSize();
    }

    /** The time of the file's last change, in milliseconds since the epoch; 0 when unknown. */
    public long getLastModified() {
        return file == null ? 0L : file.lastModified();
    }

    /** The file's name; "" without a file. */
    public String getFileName() {
        return file == null ? "" : file.getName();
    }

    /** Opens the file for reading; the caller closes the stream. */
    public FileInputStream openStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }

    /** Reads {@code length} bytes from {@code offset} of the file into the start of {@code buffer}. */
    public void read(long offset, byte[] buffer, int length) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(offset);
            raf.readFully(buffer, 0, length);
        }
    }

    /** Whether a failed part can be sent again: its bytes can be read again while the file exists. */
    public boolean canRetryPart() {
        return exists();
    }

    public boolean exists() {
        return file != null && file.exists();
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
