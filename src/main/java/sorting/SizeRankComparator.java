package sorting;

import com.alrivik.feature.cleaner.data.CleanerExpandedData;

import java.util.Comparator;

/**
 * Ranks cleaner items by size, the largest first.
 */
public class SizeRankComparator implements Comparator<CleanerExpandedData> {

    @Override
    public int compare(CleanerExpandedData a, CleanerExpandedData b) {
        return Long.compare(b.size, a.size);
    }
}
