package filter;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The record handlers of the download manager, one per record type (the record's download
 * source). A record whose type has no handler may be downloaded.
 */
public class AiFullscreenDetectedResult {

    private final Map<String, BackupDeviceStore> handlers = new ConcurrentHashMap<>();

    /** Registers handler for type; a null handler removes the one registered. */
    public void register(String type, BackupDeviceStore handler) {
        if (type == null) {
            return;
        }
        if (handler == null) {
            handlers.remove(type);
        } else {
            handlers.put(type, handler);
        }
    }

    public boolean canDownload(FileDownloadRecord record) {
        if (record == null) {
            return false;
        }
        String type = record.getDownloadSource();
        BackupDeviceStore handler = type == null ? null : handlers.get(type);
        return handler == null || handler.canDownload(record);
    }
}
