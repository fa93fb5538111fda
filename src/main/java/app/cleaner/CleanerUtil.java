/*
 * Aggregates and trims scanner results held as CleanerItemGroup lists: it totals sizes, counts
 * items, cuts results down to a few entries for preview, orders items newest first and reads a
 * video's duration. Most helpers take the LinkedHashMap of numbered groups that the duplicate scan
 * builds, so that map's insertion order decides which items come first. A CMS parameter supplies
 * the list of keys that belong to the main page order.
 */
package app.cleaner;

import android.media.MediaMetadataRetriever;

import com.uc.sdk.cms.CMSService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.cleanerui.CleanerItemGroup;
import util.StringUtils2;

public class CleanerUtil {
 
    /**
     * Adds info.size of every element, skipping null elements and elements without info; an empty
     * collection gives 0.
     */
    public static long sumSizes(Collection<CleanerItemGroup> items) {
        long total = 0;
        for (CleanerItemGroup item : items) {
            if (item != null && item.info != null) {
                total += item.info.size;
            }
        }
        return total;
    }
 
    /**
     * Sums each group through sumSizes, so null items inside a group are skipped, but every map
     * value must be a non-null list.
     */
    public static long sumGroupSizes(LinkedHashMap<Integer, List<CleanerItemGroup>> groups) {
        long total = 0;
        for (Map.Entry<Integer, List<CleanerItemGroup>> entry : groups.entrySet()) {
            total += sumSizes(entry.getValue());
        }
        return total;
    }
 
    /**
     * Counts items across all groups without flattening them; a null or empty map, and null or
     * empty lists inside it, add nothing.
     */
    public static final int countItems(LinkedHashMap<Integer, List<CleanerItemGroup>> result) {
        int count = 0;
        if (result != null && result.size() > 0) {
            for (List<CleanerItemGroup> group : result.values()) {
                if (group != null && group.size() > 0) {
                    count += group.size();
                }
            }
        }
        return count;
    }
 
    // Flattens all groups and returns at most the first four items.
    public static List<CleanerItemGroup> flattenTopItems(LinkedHashMap<Integer, List<CleanerItemGroup>> groups) {
        List<CleanerItemGroup> flat = new ArrayList<>();
        if (groups != null && groups.size() > 0) {
            for (List<CleanerItemGroup> group : groups.values()) {
                if (group != null && group.size() > 0) {
                    flat.addAll(group);
                }
            }
        }
        // The list returned is a subList view of the flattened list, e.g. groups of 3 and 2 items
        // give 5 flattened items and a view over the first 4.
        if (flat.size() > 0) {
            int end = flat.size() <= 4 ? flat.size() : 4;
            flat = flat.subList(0, end);
        }
        return flat;
    }
 
    /**
     * Lists longer than four come back as a subList view backed by the caller's list; shorter
     * lists and null are returned as given.
     */
    public static List<CleanerItemGroup> firstFour(List<CleanerItemGroup> groupList) {
        if (groupList != null && groupList.size() > 4) {
            return groupList.subList(0, 4);
        }
        return groupList;
    }
 
    // Returns the video duration in milliseconds, or 0 if it cannot be read.
    public static int getVideoDuration(File video) {
        MediaMetadataRetriever retriever = null;
        // Any failure, such as a missing file or a missing or non-numeric duration value, lands in
        // the catch and yields 0.
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(video.getAbsolutePath());
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Throwable e) {
            return 0;
        } finally {
            // The retriever is released in finally on both paths, and a failure during release is
            // swallowed so it cannot replace the returned value.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Throwable ignored) {
                }
            }
        }
    }
 
    /**
     * Walks the groups in map order and copies items until max are held, returning as soon as the
     * next item would exceed it; e.g. max 6 with groups of 4 and 5 items returns all 4 of the
     * first and the first 2 of the second.
     */
    public static List<CleanerItemGroup> takeFirst(LinkedHashMap<Integer, List<CleanerItemGroup>> item, int max) {
        List<CleanerItemGroup> selected = new ArrayList<>();
        for (Map.Entry<Integer, List<CleanerItemGroup>> entry : item.entrySet()) {
            for (CleanerItemGroup itemData : entry.getValue()) {
                if (selected.size() < max) {
                    selected.add(itemData);
                } else {
                    return selected;
                }
            }
        }
        return selected;
    }
 
    // Checks whether the key appears in the CMS-configured main page order.
    public static boolean isInMainPageOrder(String keys) {
        // Without a CMS value the default list is used, so "3" matches and "6" does not; matching
        // is whole-token string equality, not a prefix test.
        String configStr = CMSService.getInstance()
            .getParamConfig("cms_cleaner_main_page_order", "0,1,3,2,5,4");
        String[] configs = StringUtils2.split(configStr, ",");
        if (configs.length > 0) {
            for (String s : configs) {
                if (StringUtils2.equals(keys, s)) {
                    return true;
                }
            }
        }
        return false;
    }
 
    public static List<CleanerItemGroup> sortedByTimeDesc(Map<String, CleanerItemGroup> groups) {
        List<CleanerItemGroup> group = new ArrayList<>();
        if (groups != null && groups.size() > 0) {
            for (CleanerItemGroup value : groups.values()) {
                group.add(value);
            }
        }
        if (group.size() > 1) {
            // The comparator compares o2's time against o1's, which puts larger time values first.
            Collections.sort(group, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    CleanerItemGroup group1 = (CleanerItemGroup) o2;
                    return Long.compare(group1.info.time, ((CleanerItemGroup) o1).info.time);
                }
            });
        }
        return group;
    }
 
    /**
     * Sorts the caller's list in place, newest first; null and single-element lists are left
     * untouched.
     */
    public static void sortByTimeDesc(List<CleanerItemGroup> groups) {
        if (groups != null && groups.size() > 1) {
            Collections.sort(groups, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    CleanerItemGroup group1 = (CleanerItemGroup) o2;
                    return Long.compare(group1.info.time, ((CleanerItemGroup) o1).info.time);
                }
            });
        }
    }
}
