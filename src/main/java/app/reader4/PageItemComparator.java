/*
 * Sorts InsertBlock entries by descending BlockOrder rank of getPosition(), with null entries
 * after all others. For ranks 3 and 7, Integer.compare(7, 3) is positive, so the rank-7 block
 * comes first.
 */
package app.reader4;

import com.bravadex.android.readsdk.api.BlockOrder;
import com.bravadex.android.readsdk.bean.InsertBlock;

import java.util.Comparator;

/**
 * 内容块的比较器，按排序值倒序，null排在最后
 */
public final class PageItemComparator implements Comparator<InsertBlock> {
    public final BlockOrder helper;

    public PageItemComparator(BlockOrder helper) {
        this.helper = helper;
    }

    @Override
    public final int compare(InsertBlock o1, InsertBlock o2) {
        final int result;
        if (o1 == null && o2 == null) {
            result = 0;
        } else if (o1 == null) {
            result = 1;
        } else if (o2 == null) {
            result = -1;
        } else {
            int p1 = helper.getOrder(o1.getPosition());
            int p2 = helper.getOrder(o2.getPosition());
            result = Integer.compare(p2, p1);
        }
        return result;
    }
}
