package archive;

/** How far the saving of an archive to the cloud drive has got, in bytes. */
public class ArchiveProgress {

    private long current;
    private long total;

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
