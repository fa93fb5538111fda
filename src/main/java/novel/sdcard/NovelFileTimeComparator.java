/*
 * Sorts ImportItem objects by last-modified time through a sign comparison, for the sort in
 * NovelTitleUtils.groupByRecency.
 */
package novel.sdcard;

import com.uc.application.novel.sdcard.ImportItem;

import java.util.Comparator;

/* Orders items newest first. */
class NovelFileTimeComparator implements Comparator {
    public NovelFileTimeComparator() {
    }

    @Override
    public int compare(Object obj, Object obj2) {
        // The order is reversed by subtracting obj from obj2. For example, 100 and 200 give 100,
        // so the result is 1 and obj sorts after obj2.
        long lastModified = ((ImportItem) obj2).getLastModified() - ((ImportItem) obj).getLastModified();
        if (lastModified > 0) {
            return 1;
        }
        return lastModified == 0 ? 0 : -1;
    }
}
