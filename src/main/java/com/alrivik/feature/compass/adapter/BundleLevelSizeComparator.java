/*
 * Orders Pars.SortItem entries in three tiers. Items whose bn is in the priority list come first,
 * then items are ordered by level, then by size, smallest first. PriorityBundleSorter builds this
 * comparator with the priority bundles it reads at sort time.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.pars.api.Pars;

import java.util.Comparator;
import java.util.List;

import util.NumberParser;

public final class BundleLevelSizeComparator implements Comparator {
    public final ParsManager parsManager;
    public final List priorityList;

    public BundleLevelSizeComparator(ParsManager parsManager, List priorityList) {
        this.parsManager = parsManager;
        this.priorityList = priorityList;
    }

    @Override
    public final int compare(Object first, Object second) {
        Pars.SortItem item = (Pars.SortItem) first;
        Pars.SortItem otherItem = (Pars.SortItem) second;
        List priorityList = this.priorityList;

        // A null list makes both flags false, so this tier never decides and the comparison falls
        // through to level.
        boolean inList = priorityList != null && priorityList.contains(item.bn);
        boolean otherInList = priorityList != null && priorityList.contains(otherItem.bn);
        if (inList != otherInList) {
            // 属于在先，不属于在后
            return inList ? -1 : 1;
        }

        // 包级别大小排序(S: 0、其他: 1、B: 2)
        String levelName = item.Get("level");
        String otherLevelName = otherItem.Get("level");

        // A missing or unrecognized level keeps the default rank 1, and case is ignored. So "s"
        // ranks like "S", and "A" or any other text shares rank 1 between S at 0 and B at 2.
        int level = 1;
        if (levelName != null) {
            switch (levelName.toUpperCase()) {
                case "S": {
                    level = 0;
                    break;
                }
                case "B": {
                    level = 2;
                    break;
                }
            }
        }

        int otherLevel = 1;
        if (otherLevelName != null) {
            switch (otherLevelName.toUpperCase()) {
                case "S": {
                    otherLevel = 0;
                    break;
                }
                case "B": {
                    otherLevel = 2;
                    break;
                }
            }
        }

        // Example: an S item against a B item gives 0 - 2 = -2, so the S item sorts first whatever
        // the sizes.
        if (level != otherLevel) {
            return level - otherLevel;
        }
        // 级别不能分出先后，比大小
        return NumberParser.parseOrDefault(item.Get("size"), 0)
                - NumberParser.parseOrDefault(otherItem.Get("size"), 0);
    }
}
