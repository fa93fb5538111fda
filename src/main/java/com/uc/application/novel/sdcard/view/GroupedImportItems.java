/*
 * Keeps import items in ordered groups keyed by an integer, with groupIds and groups as parallel
 * lists whose indexes must stay in step.
 */
package com.uc.application.novel.sdcard.view;

import com.uc.application.novel.sdcard.ImportItem;

import java.util.ArrayList;
import java.util.List;

public class GroupedImportItems {
    // Group keys, at the same index as their group in groups
    public ArrayList<Integer> groupIds = new ArrayList<>();
    private List<List<ImportItem>> groups = new ArrayList<>();

    /**
     * A new key appends a group at the end, so groups keep the order in which their keys were
     * first seen; e.g. adding keys 5, 2, 5 gives groupIds [5, 2] and groups of sizes 2 and 1.
     */
    public void addItem(ImportItem importItem, int i) {
        boolean contains = this.groupIds.contains(Integer.valueOf(i));
        List<List<ImportItem>> list = this.groups;
        if (contains) {
            int indexOf = this.groupIds.indexOf(Integer.valueOf(i));
            list.get(indexOf).add(importItem);
            return;
        }
        this.groupIds.add(Integer.valueOf(i));
        ArrayList<ImportItem> arrayList = new ArrayList<>();
        arrayList.add(importItem);
        list.add(arrayList);
    }

    public List<ImportItem> getGroup(int i) {
        return this.groups.get(i);
    }

    /**
     * Removes by position, not by key, from both lists so they stay aligned; the int argument
     * picks the remove(int index) overload on groupIds rather than remove(Object).
     */
    public void removeGroup(int i) {
        this.groups.remove(i);
        this.groupIds.remove(i);
    }
}
