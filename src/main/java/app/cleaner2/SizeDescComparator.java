/*
 * Comparator collectLargestFiles applies once more to the finished rank list before copying it to
 * the node.
 */
package app.cleaner2;

import com.alrivik.feature.cleaner.data.CleanerExpandedData;

import java.util.Comparator;

// 按文件大小降序排列
public final class SizeDescComparator implements Comparator {

    /**
     * Reversed Long.compare: sizes 5 and 9 give a positive result so 9 sorts first, with no
     * subtraction overflow.
     */
    @Override
    public final int compare(Object obj, Object obj2) {
        CleanerExpandedData.SizeRankItem item = (CleanerExpandedData.SizeRankItem) obj;
        return Long.compare(((CleanerExpandedData.SizeRankItem) obj2).size, item.size);
    }

}
