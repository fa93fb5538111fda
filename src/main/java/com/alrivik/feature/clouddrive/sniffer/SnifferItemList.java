package com.alrivik.feature.clouddrive.sniffer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the sniffer found on one page, grouped by type, with the page's address and whether the
 * page was sniffed deeply ("strong" sniffing).
 */
public class SnifferItemList {

    private final String pageUrl;
    private final boolean strongSniff;
    private final List<SnifferItemGroup> groups = new CopyOnWriteArrayList<>();

    public SnifferItemList(String pageUrl, boolean strongSniff) {
        this.pageUrl = pageUrl;
        this.strongSniff = strongSniff;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public boolean isStrongSniff() {
        return strongSniff;
    }

    public List<SnifferItemGroup> getGroups() {
        return groups;
    }

    /** The group of a type; null when nothing of that type was found. */
    public SnifferItemGroup getGroup(SnifferItem.Type type) {
        for (SnifferItemGroup group : groups) {
            if (group.type == type) {
                return group;
            }
        }
        return null;
    }

    /** Adds an item to the group of its type, making the group (named as the type) when needed. */
    public void add(SnifferItem.Type type, SnifferItem item) {
        SnifferItemGroup group = getGroup(type);
        if (group == null) {
            group = new SnifferItemGroup(type, type.name().toLowerCase());
            groups.add(group);
        }
        group.items.add(item);
    }

    /** The number of items in all groups. */
    public int getCount() {
        int count = 0;
        for (SnifferItemGroup group : groups) {
            count += group.items.size();
        }
        return count;
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    /** Whether the sniffing found something to offer: at least one item. */
    public boolean isReady() {
        return !isEmpty();
    }

    /** The first item of the first group that has one; null when there is none. */
    public SnifferItem getFirstItem() {
        for (SnifferItemGroup group : groups) {
            if (!group.items.isEmpty()) {
                return group.items.get(0);
            }
        }
        return null;
    }
}
