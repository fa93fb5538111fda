package upload.compare;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

/** The upload order of records (see {@link UploadRecordComparator}). */
public final class UploadRecordUtil {

    private UploadRecordUtil() {
    }

    /**
     * The record with the higher upload priority goes first (a backup record's priority is its
     * file's modified time, and a failed one is put back with priority 1, so it goes last); among
     * equal priorities the one created first goes first.
     */
    public static int compareRecords(FileUploadRecord lhs, FileUploadRecord rhs) {
        int byPriority = Long.compare(rhs.getUploadPriority(), lhs.getUploadPriority());
        if (byPriority != 0) {
            return byPriority;
        }
        return Long.compare(lhs.getCreateTime(), rhs.getCreateTime());
    }
}
