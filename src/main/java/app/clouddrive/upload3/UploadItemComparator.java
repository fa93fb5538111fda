/*
 * Compares two upload items by their begin times via LongComparator. Both arguments must be
 * UploadSpeedReporter.UploadItem, or the cast throws ClassCastException.
 */
package app.clouddrive.upload3;

import com.alrivik.feature.clouddrive.upload.UploadSpeedReporter;

import comparison.LongComparator;

import java.util.Comparator;

/** Orders upload items by begin time, ascending. */
public final class UploadItemComparator<T> implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return LongComparator.compare(
                ((UploadSpeedReporter.UploadItem) o1).getBeginTime(),
                ((UploadSpeedReporter.UploadItem) o2).getBeginTime()
        );
    }
}
