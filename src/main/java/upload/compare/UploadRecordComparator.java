/*
 * Orders upload records by passing each comparison to UploadRecordUtil.compareRecords, so sorting
 * follows that method's rules.
 */
package upload.compare;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.util.Comparator;

public final class UploadRecordComparator implements Comparator<FileUploadRecord> {
    @Override
    public final int compare(FileUploadRecord lhs, FileUploadRecord rhs) {
        return UploadRecordUtil.compareRecords(lhs, rhs);
    }
}
