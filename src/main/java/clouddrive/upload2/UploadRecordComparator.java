/*
 * Compares UploadHandler.SortableRecord objects by getSortKey using
 * ComparisonUtil.compareNullable. Elements of any other type make compare throw a
 * ClassCastException.
 */
package clouddrive.upload2;

import java.util.Comparator;

import com.alrivik.feature.clouddrive.upload.UploadHandler;

import util.comparison.ComparisonUtil;

public final class UploadRecordComparator<T> implements Comparator {

  public UploadRecordComparator() {
    super();
  }

  @Override
  public final int compare(Object lhs, Object rhs) {
    return ComparisonUtil.compareNullable(((UploadHandler.SortableRecord) lhs).getSortKey(),
        ((UploadHandler.SortableRecord) rhs).getSortKey());
  }
}
