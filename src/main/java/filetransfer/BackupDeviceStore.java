package filetransfer;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import java.util.List;

/**
 * The records of a download session, as a download backend looks them up (the download
 * session). Child records are those a main record's download made in the backend's library.
 */
public interface BackupDeviceStore {

    /** The records of the session downloaded through the library, newest first. */
    List<FileDownloadRecord> listChildRecords(String dlRefLib);

    /** The records of the session that the library downloads under dlRefId, newest first. */
    List<FileDownloadRecord> listRecordsByDlRef(String dlRefLib, String dlRefId);
}
