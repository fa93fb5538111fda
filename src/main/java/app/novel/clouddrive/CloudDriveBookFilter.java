/*
 * Builds a new list of the shelf items that report isCloudDriveBook, taken from a bookshelf list
 * that may hold grouped entries.
 */
package app.novel.clouddrive;

import com.uc.application.novel.model.domain.ShelfItem;

import app.bookshelf.BookShelfItemsKt;
import weakref.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudDriveBookFilter {
    public static List<Object> filterCloudDriveBooks(List<Object> list) {
        ArrayList result = new ArrayList();
        if (!CollectionUtils.isEmpty(list)) {
            // Each element from ungroupAll2 is cast to ShelfItem, so any other type there throws
            // ClassCastException.
            Iterator iterator = BookShelfItemsKt.ungroupAll2(list).iterator();
            while (iterator.hasNext()) {
                ShelfItem shelfItem = (ShelfItem) iterator.next();
                if (shelfItem.isCloudDriveBook()) {
                    result.add(shelfItem);
                }
            }
        }
        return result;
    }
}
