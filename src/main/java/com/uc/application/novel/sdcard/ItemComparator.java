/*
 * Orders import items for the list views: null items first, then folders before files, then items
 * of the same kind by their lowercased display names.
 */
package com.uc.application.novel.sdcard;

import java.util.Comparator;

/**
 * 用来排序的类
 */
class ItemComparator implements Comparator<ImportItem> {
	
	/**
     * 比较两个item的大小
     */
    public int compare(ImportItem item1, ImportItem item2) {
        if (item1 == null && item2 == null) {
            return 0;
        }

        if (item1 == null && item2 != null) {
            return -1;
        }

        if (item1 != null && item2 == null) {
            return 1;
        }

        // Both items are non-null from here. A file against a folder gives 1, a folder against a
        // file gives -1, and two of the same kind compare their lowercased names.
        if (!item1.isDirectory()) {
            if (item2.isDirectory()) {
                return 1;
            }
            return item1.getDisplayName().toLowerCase().compareTo(item2.getDisplayName().toLowerCase());
        } else {
            if (item2.isDirectory()) {
                return item1.getDisplayName().toLowerCase().compareTo(item2.getDisplayName().toLowerCase());
            }
            return -1;
        }
    }
}
