package zipmodel;

/** One entry of a zip file as its central directory lists it. */
public class FileEntryInfo {
    private final String name;
    private final long size;
    private final long time;
    private final boolean directory;
    private final boolean encrypted;

    public FileEntryInfo(final String name, final long size, final long time, final boolean directory, final boolean encrypted) {
        this.name = name;
        this.size = size;
        this.time = time;
        this.directory = directory;
        this.encrypted = encrypted;
    }

    /** The path inside the zip file, folders separated by "/". */
    public String getName() {
        return this.name;
    }

    /** Uncompressed size in bytes. */
    public long getSize() {
        return this.size;
    }

    /** Last modified time in milliseconds. */
    public long getTime() {
        return this.time;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }
}
