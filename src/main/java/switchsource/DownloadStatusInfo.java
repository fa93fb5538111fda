package switchsource;

/**
 * A download engine's report on one segment of a task (event 112): the task's record id, the
 * segment (connection) id, the host and IP it downloads from, the position reached in bytes, and
 * the segment's status code ("1", "2", "4" ... as the engine sends it). The speed monitor groups
 * segments by record, host and IP.
 */
public class DownloadStatusInfo {

    private final String recordId;
    private final String segmentId;
    private final String host;
    private final String ip;
    private final long downloadedSize;
    private final String status;

    public DownloadStatusInfo(String recordId, String segmentId, String host, String ip, long downloadedSize,
            String status) {
        this.recordId = recordId;
        this.segmentId = segmentId;
        this.host = host == null ? "" : host;
        this.ip = ip;
        this.downloadedSize = downloadedSize;
        this.status = status;
    }

    public String getRecordId() {
        return recordId;
    }

    /** The task id the engine reported; the same as the record id. */
    public String getTaskId() {
        return recordId;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return ip;
    }

    /** The position the segment reached, in bytes. */
    public long getDownloadedSize() {
        return downloadedSize;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "DownloadStatusInfo{record=" + recordId + ", segment=" + segmentId + ", host=" + host + ", ip=" + ip
                + ", pos=" + downloadedSize + ", status=" + status + '}';
    }
}
