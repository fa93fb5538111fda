/*
 * Orders OssUploadTask objects by record id, largest first; other element types throw
 * ClassCastException.
 */
package app.upload2;

import com.uc.framework.fileupdown.upload.oss.OssUploadTask;

import java.util.Comparator;

public final class DescendingTaskIdComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        OssUploadTask task1 = (OssUploadTask) o1;
        OssUploadTask task2 = (OssUploadTask) o2;
        // The arguments are swapped, so ids 5 and 9 compare as 9 against 5 and 9 sorts first.
        return Long.compare(task2.getRecord().getId(), task1.getRecord().getId());
    }
}
