/*
 * Orders TrafficHook.Traffic items by bytes sent plus received, largest first, and places nulls
 * after all non-null items.
 */
package traffic.strategy;

import com.uc.hook.TrafficHook;

import java.util.Comparator;

public final class TrafficSummaryComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        TrafficHook.Traffic a = (TrafficHook.Traffic) o1;
        TrafficHook.Traffic b = (TrafficHook.Traffic) o2;

        if (a == null && b == null) {
            return 0;
        }

        if (a == null) {
            return 1;
        }

        if (b == null) {
            return -1;
        }

        long da = a.summary.sendBytes + a.summary.recvBytes;
        long db = b.summary.sendBytes + b.summary.recvBytes;
        // Example: a has 100 bytes and b has 300, so diff is 200, the result is 1, and b sorts
        // ahead of a.
        long diff = db - da;//流量大的在前面
        if (diff > 0L) {
            return 1;
        }
        if (diff == 0L) {
            return 0;
        }
        return -1;
    }
}
