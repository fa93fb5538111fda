package uploadcallback;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;

import hash.HashCallback;

/**
 * Prepares a record before its upload starts (for example asks the server for the upload
 * target). Returns true when it changed the record, which is then saved.
 */
public interface PreUploadChecker {
    boolean check(OssUploadTask task, FileUploadRecord record, HashCallback hashCallback) throws Exception;
}
