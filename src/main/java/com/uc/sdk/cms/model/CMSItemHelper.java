package com.uc.sdk.cms.model;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules for the items of a resource code. An item may have a time range (start and end, in
 * epoch seconds); it is in effect inside that range and expired after it. An item without a range
 * is a default, always in effect. Among the items in effect the one with the highest local
 * priority wins, then the highest server priority, then the latest start, and an item with a
 * range goes before a default.
 */
public final class CMSItemHelper {
    private CMSItemHelper() {
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static long parse(String value, long def) {
        if (value == null) {
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Both a start and an end time are given. */
    public static boolean hasTimeRange(CMSDataItem item) {
        return item != null && item.startTime != null && !item.startTime.trim().isEmpty()
                && item.endTime != null && !item.endTime.trim().isEmpty();
    }

    /** The item's time range has ended. Items without a range never expire. */
    public static boolean isExpired(CMSDataItem item) {
        if (!hasTimeRange(item)) {
            return false;
        }
        return parse(item.endTime, Long.MAX_VALUE) < now();
    }

    /** The item is in effect now: it has no range, or now is inside it. */
    private static boolean isInEffect(CMSDataItem item) {
        if (!hasTimeRange(item)) {
            return true;
        }
        long t = now();
        return parse(item.startTime, Long.MAX_VALUE) <= t && t <= parse(item.endTime, Long.MIN_VALUE);
    }

    /** A usable item: present, with a data id, and in effect now. */
    public static boolean isValid(CMSDataItem item) {
        return item != null && item.dataId != null && !item.dataId.isEmpty() && isInEffect(item);
    }

    /** The item carries no business data (for example an empty test bucket). */
    public static boolean isEmptyBucket(CMSDataItem item) {
        return item == null || item.items == null || item.items.isEmpty();
    }

    /** The list without missing items and items that have expired. */
    public static List<CMSDataItem> normalizeItems(List<CMSDataItem> items) {
        List<CMSDataItem> ret = new ArrayList<>();
        if (items == null) {
            return ret;
        }
        for (CMSDataItem item : items) {
            if (item != null && item.dataId != null && !isExpired(item)) {
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * The items of a resource code that take effect at a set time: those with a time range that
     * has not ended. The saveable flag only says whether the items came from the server (true) or
     * from the cache; both are filtered the same way.
     */
    public static List<CMSDataItem> filterItems(String resCode, List<CMSDataItem> items, boolean saveable) {
        List<CMSDataItem> ret = new ArrayList<>();
        if (items == null) {
            return ret;
        }
        for (CMSDataItem item : items) {
            if (item != null && hasTimeRange(item) && !isExpired(item)) {
                ret.add(item);
            }
        }
        return ret;
    }

    /** The default item (the first one without a time range), or null. */
    public static CMSDataItem findDefaultItem(String resCode, List<CMSDataItem> items) {
        if (items == null) {
            return null;
        }
        for (CMSDataItem item : items) {
            if (item != null && !hasTimeRange(item)) {
                return item;
            }
        }
        return null;
    }

    /** The item that should be used now (see the class comment), or null when none is in effect. */
    public static CMSDataItem findBestItem(String resCode, List<CMSDataItem> items) {
        if (items == null) {
            return null;
        }
        CMSDataItem best = null;
        for (CMSDataItem item : items) {
            if (!isValid(item)) {
                continue;
            }
            if (best == null || compare(item, best) > 0) {
                best = item;
            }
        }
        return best;
    }

    /** Same as {@link #findBestItem}: the newest item in effect. */
    public static CMSDataItem getLatestItem(String resCode, List<CMSDataItem> items) {
        return findBestItem(resCode, items);
    }

    private static int compare(CMSDataItem a, CMSDataItem b) {
        if (a.localPriority != b.localPriority) {
            return a.localPriority > b.localPriority ? 1 : -1;
        }
        long pa = parse(a.priority, 0L);
        long pb = parse(b.priority, 0L);
        if (pa != pb) {
            return pa > pb ? 1 : -1;
        }
        boolean ra = hasTimeRange(a);
        boolean rb = hasTimeRange(b);
        if (ra != rb) {
            return ra ? 1 : -1;
        }
        long sa = parse(a.startTime, 0L);
        long sb = parse(b.startTime, 0L);
        return Long.compare(sa, sb);
    }
}
