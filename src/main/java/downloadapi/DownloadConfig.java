package downloadapi;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of one engine download, filled by the cloud drive's downloader
 * (ApolloFileDownloader.createDownloader) and read by the engine service (ApolloDownloadService.init).
 * The record id is the task's id; the file is saved as filePath/fileName.
 */
public class DownloadConfig {

    /** The download record's id, which is the engine task's id. */
    public final String recordId;

    /** Connections to use; not above 0 lets the engine pick its own default. */
    public int maxConnections;
    public int segmentSize;
    public String url;
    public String referer;
    /** Folder the file is saved in. */
    public String filePath;
    /** Name the file is saved under. */
    public String fileName;
    public boolean liveConvert;
    /** Request headers (Cookie, Referer); a HashMap, which the engine service updates in place. */
    public final Map<String, String> headers = new HashMap<>();
    public boolean resumable;
    public String priority;
    public String cacheKey;
    /** Bytes to fetch ahead before the file size is known. */
    public long preFileSize;
    public boolean badConnectionAutoKill;
    public boolean speedTestEnable;
    /** Whether the engine may suggest a source switch on low speed (with lowSpeedDetectConfig). */
    public boolean lowSpeedSwitchSource;
    public String lowSpeedDetectConfig;
    /** The file's id in the cloud drive, handed to the engine as its resource id. */
    public String fid;
    public boolean ipRaceEnable;
    public boolean multiResolution;
    /** A playlist stream (m3u8) that the engine converts to mp4FileName. */
    public boolean m3u8;
    public String mp4FileName;

    public String bizKey;
    public String bType;
    /** Passed to the engine when it is made (its enableTe switch). */
    public boolean clientType;
    public boolean uploadDetailInfo;
    public boolean changeMd5;
    /** The engine's download mode. */
    public int mode;

    public DownloadConfig(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public String toString() {
        return "DownloadConfig{recordId=" + recordId + ", fileName=" + fileName + ", maxConnections=" + maxConnections
                + ", segmentSize=" + segmentSize + ", preFileSize=" + preFileSize + ", m3u8=" + m3u8
                + ", ipRaceEnable=" + ipRaceEnable + ", lowSpeedSwitchSource=" + lowSpeedSwitchSource + "}";
    }
}
