package filter;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

/**
 * Decides for the download manager whether a record of the type it is registered for may be
 * downloaded (see CloudDownloadManager.addRecordHandler).
 */
public interface BackupDeviceStore {

    boolean canDownload(FileDownloadRecord record);
}
