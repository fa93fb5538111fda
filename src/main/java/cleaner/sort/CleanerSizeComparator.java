/*
 * Sorts cleaner entries by size, largest first.
 */
package cleaner.sort;

import com.alrivik.feature.cleaner.data.CleanerExpandedData;

import java.util.Comparator;

public final class CleanerSizeComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // The arguments are swapped to give descending order. Sizes 10 and 30 give
        // Long.compare(30, 10) = 1, placing 30 first.
        return Long.compare(((CleanerExpandedData) obj2).size, ((CleanerExpandedData) obj).size);
    }
}
