/*
 * Scans a map of cleaner items on a background thread for two kinds of junk: screenshots and
 * screen recordings picked out by name, and items that share a group key. start() clears both
 * result maps, then the worker fills them and reports each result, with its top items and the time
 * the pass took, to StatManager and StatReporter. The map passed to the constructor is kept and
 * read directly rather than copied, and the getters return the same maps the worker writes, so
 * their contents are complete only after the matching scan result has been reported.
 */
package app.cleaner;

import com.ucweb.common.util.thread.ThreadManager;

import app.cache.clean.StatReporter;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.cleanerui.CleanerItemGroup;

import weakref.CollectionUtils;

import cleanstate.StatManager;

public class JunkScanner {
    private final HashMap<String, CleanerItemGroup> entries;
    /**
     * Duplicate groups keyed by a running number starting at 1; each value holds two or more items
     * with the same group key.
     */
    private final LinkedHashMap<Integer, List<CleanerItemGroup>> groups;
    /**
     * Screen capture items keyed by info.id, so two items with the same id keep only the last one
     * seen.
     */
    private final HashMap<String, CleanerItemGroup> screenEntries;
 
    public JunkScanner(HashMap<String, CleanerItemGroup> item) {
        this.groups = new LinkedHashMap<>();
        this.screenEntries = new HashMap<>();
        this.entries = item;
    }
 
    public void start() {
        // With nothing to scan, both categories are reported at once, on the calling thread, as
        // zero size and zero count.
        if (this.entries.isEmpty()) {
            this.groups.clear();
            this.screenEntries.clear();
            StatManager.getInstance().setScanResult(1, 0, 0L, 0L, true);
            StatManager.getInstance().setScanResult(1, AudioBinderInterface.TYPE_SCREEN_CAPTURE, 0L, 0L, true);
            return;
        }
        this.groups.clear();
        this.screenEntries.clear();
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // Collect screenshots and screen recordings by name
                Iterator<CleanerItemGroup> it = JunkScanner.this.entries.values().iterator();
                while (it.hasNext()) {
                    CleanerItemGroup group = it.next();
                    if (group != null && group.info != null && group.info.name != null) {
                        // Lowercasing makes the name test case-insensitive, e.g.
                        // "Screenshot_01.png" matches "screenshot".
                        String name = group.info.name.toLowerCase();
                        if (name.contains("screenrecord") || name.contains("screenshot") || name.contains("screen recorder")) {
                            JunkScanner.this.screenEntries.put(group.info.id, group);
                        }
                    }
                }
                if (!JunkScanner.this.screenEntries.isEmpty()) {
                    List<CleanerItemGroup> top = CleanerUtil.sortedByTimeDesc(JunkScanner.this.screenEntries);
                    // Only the four newest screen items are passed on as top items.
                    StatManager.getInstance().setTopItems(1, AudioBinderInterface.TYPE_SCREEN_CAPTURE, top.subList(0, Math.min(top.size(), 4)));
                }
                StatManager.getInstance().setScanResult(1, AudioBinderInterface.TYPE_SCREEN_CAPTURE,
                        CleanerUtil.sumSizes(JunkScanner.this.screenEntries.values()),
                        JunkScanner.this.screenEntries.size(), true);
                JunkScanner.this.screenEntries.size();
                StatReporter.reportScanCost(System.currentTimeMillis() - start, AudioBinderInterface.TYPE_SCREEN_CAPTURE);

                start = System.currentTimeMillis();
                // Group items by their key; groups with more than one item are kept as duplicates
                HashMap<String, List<CleanerItemGroup>> temp = new HashMap<>();
                Iterator<CleanerItemGroup> it2 = JunkScanner.this.entries.values().iterator();
                while (it2.hasNext()) {
                    CleanerItemGroup item = it2.next();
                    // Only items whose stat reports a positive count take part in grouping.
                    if (item != null && item.stat != null && item.stat.count > 0) {
                        String key = item.getGroupKey();
                        List<CleanerItemGroup> group2 = (List<CleanerItemGroup>) temp.get(key);
                        if (CollectionUtils.isEmpty(group2)) {
                            group2 = new ArrayList<>();
                            temp.put(key, group2);
                        }
                        group2.add(item);
                    }
                }
                int groupIndex = 1;
                // HashMap iteration order is unspecified, so which group receives which number can
                // differ between runs.
                for (Map.Entry<String, List<CleanerItemGroup>> entry : temp.entrySet()) {
                    // A key held by a single item is not a duplicate and is dropped.
                    if (entry.getValue().size() > 1) {
                        JunkScanner.this.groups.put(groupIndex, entry.getValue());
                        groupIndex++;
                    }
                }
                if (!JunkScanner.this.groups.isEmpty()) {
                    // Up to six items, taken across groups in numbering order, are passed on as
                    // top items.
                    StatManager.getInstance().setTopItems(1, 0, CleanerUtil.takeFirst(JunkScanner.this.groups, 6));
                }
                // The count reported here is the number of duplicate groups, not the number of
                // items inside them.
                StatManager.getInstance().setScanResult(1, 0,
                        CleanerUtil.sumGroupSizes(JunkScanner.this.groups),
                        JunkScanner.this.groups.size(), true);
                JunkScanner.this.groups.size();
                Objects.toString(JunkScanner.this.groups);
                StatReporter.reportScanCost(System.currentTimeMillis() - start, 0);
            }
        });
    }
 
    public LinkedHashMap<Integer, List<CleanerItemGroup>> getGroups() {
        return this.groups;
    }
 
    public HashMap<String, CleanerItemGroup> getScreenEntries() {
        return this.screenEntries;
    }
}
