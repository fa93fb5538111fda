package historymodel;

/**
 * One finished decompression: the archive entry (or root) it came from, the folder it went to,
 * the kind of target folder and when it was done.
 */
public class HistoryRecord {

    public final String id;
    public final String originPath;
    public final String targetPath;
    /** Ordinal of the request's DirType, as text. */
    public final String dirType;
    public final boolean isDir;
    /** 0 while the record is current; the store sets 1 once a newer decompression replaced it. */
    public final int state;
    public final long time;

    public HistoryRecord(String id, String originPath, String targetPath, String dirType, boolean isDir, int state, long time) {
        this.id = id;
        this.originPath = originPath;
        this.targetPath = targetPath;
        this.dirType = dirType;
        this.isDir = isDir;
        this.state = state;
        this.time = time;
    }
}
