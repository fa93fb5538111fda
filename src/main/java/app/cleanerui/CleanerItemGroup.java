package app.cleanerui;

import java.io.File;

import cleanitem.ItemStat;

/**
 * One entry of a cleaner list together with the group it belongs to ({@link #group}): its file
 * ({@link #info}), size and modification time, the id of the scan group it was found in and
 * what it counts for ({@link #stat}).
 */
public class CleanerItemGroup {

    /** The file of an entry: id (its path), name, size in bytes and modification time in ms. */
    public static class Info {
        public String id;
        public String name;
        public long size;
        public long time;
    }

    public CleanerGroup group;
    public Info info;
    public ItemStat stat;
    public long size;
    public long modifiedTime;
    public String groupId;

    /** An entry for the file: its folder group keyed by the file's path, counting one file. */
    public static CleanerItemGroup fromFile(File file) {
        CleanerItemGroup item = new CleanerItemGroup();
        String path = file.getAbsolutePath();
        item.group = new CleanerGroup();
        item.group.id = path;
        item.group.path = path;
        item.info = new Info();
        item.info.id = path;
        item.info.name = file.getName();
        item.info.size = file.length();
        item.info.time = file.lastModified();
        item.size = item.info.size;
        item.modifiedTime = item.info.time;
        item.stat = new ItemStat();
        item.stat.count = 1;
        return item;
    }

    /**
     * The key duplicate files share: the same name and the same size. Entries without file info
     * fall back to their group's path, so they match no other entry.
     */
    public String getGroupKey() {
        if (info == null) {
            return group != null ? group.path : String.valueOf(System.identityHashCode(this));
        }
        return info.name + "_" + info.size;
    }
}
