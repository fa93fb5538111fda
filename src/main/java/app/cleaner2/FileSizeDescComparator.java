/*
 * Orders SizeRankItem entries for collectLargestFiles while it keeps its bounded top-ten list
 * during the walk.
 */
package app.cleaner2;

import com.alrivik.feature.cleaner.data.CleanerExpandedData;

import java.util.Comparator;

// 按文件大小降序排列
public final class FileSizeDescComparator implements Comparator {

    /**
     * Arguments go to Long.compare in reverse, so sizes 5 and 9 give a positive result and 9 comes
     * first; other types throw ClassCastException.
     */
    @Override
    public final int compare(Object obj, Object obj2) {
        CleanerExpandedData.SizeRankItem item = (CleanerExpandedData.SizeRankItem) obj;
        return Long.compare(((CleanerExpandedData.SizeRankItem) obj2).size, item.size);
    }
}
