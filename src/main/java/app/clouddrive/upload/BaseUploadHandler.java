package app.clouddrive.upload;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;

import java.io.File;

import uploadsource.UploadSource;

/**
 * The step that readies a record before its bytes are sent: it fills in what the record lacks,
 * picks how the file is uploaded and opens the source the bytes are read from. Each preparing
 * method returns whether it changed a field of the record. This base fills in only the size of
 * the file; the cloud drive's handlers add their hashes and server requests.
 */
public abstract class BaseUploadHandler {

    /** Readies {@code record} for upload. */
    public boolean uploadFile(OssUploadTask task, FileUploadRecord record, hash.HashCallback hashCallback) throws Exception {
        return fillTotalSize(record);
    }

    /** Readies {@code record} for upload, the hashes reporting through {@code callback}. */
    public boolean prepareUpload(OssUploadTask task, FileUploadRecord record, hash.HashCallback callback) throws Exception {
        return fillTotalSize(record);
    }

    /** The first upload step: readies {@code record} as {@link #prepareUpload} does. */
    public boolean handle(OssUploadTask task, FileUploadRecord record, hash.HashCallback callback) throws Exception {
        return prepareUpload(task, record, callback);
    }

    /** The source the record's bytes are read from: its file. */
    public UploadSource createUploadSource(FileUploadRecord record) {
        UploadSource source = new UploadSource(new File(record.getFilePath()));
        source.setRecordId(record.getRecordId());
        return source;
    }

    /**
     * Picks how the record is sent: a record without a method of its own and not yet begun goes
     * as a single part.
     */
    public void chooseUploadMethod(FileUploadRecord record) {
        if (record.isUploadByForm()) {
            return;
        }
        if (TextUtils.isEmpty(record.getUploadMethod()) && TextUtils.isEmpty(record.getUploadId())) {
            record.setUploadBySinglePart();
        }
    }

    /** A size of 0 means unknown: it is read from the file. Returns whether it was set. */
    protected static boolean fillTotalSize(FileUploadRecord record) {
        if (record.getTotalSize() != 0) {
            return false;
        }
        long size = new File(record.getFilePath()).length();
        record.setTotalSize(size);
        return true;
    }
}
