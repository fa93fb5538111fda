/*
 * Holds one entry of the import list, either a folder or a book file, with its path, display name,
 * size, modification time, check mark, count of matching children and whether it is already on the
 * shelf. The listing and scanning code fills each instance through its setters, and the import
 * step reads it later. Its natural order puts folders first, then compares the pinyin form of the
 * paths, ignoring case.
 */
package com.uc.application.novel.sdcard;

import pinyin.PinyinUtils;
import util.StringUtils2;

public class ImportItem implements Comparable {
    
    /** 是文件夹还是文件 */
    private boolean directory;
    /** 文件路径 */
    private String path;
    /** 显示名称 */
    private String displayName;
    /** 最后修改时间 */
    private long lastModified;
    /** 大小 */
    private long size;
    /** 标记钩是否已勾 */
    private boolean checked;
    /** 子节点总数 */
    private int childCount;
    /** 表示是否在书架中 */
    private boolean inBookShelf = false;
    
    public int getChildCount() {
        return childCount;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getPath() {
        return path;
    }
    
    /**
     * Folders sort before files. A folder against a file gives -128 - 0 = -128, the reverse gives
     * 128, and two of the same kind give 0 and fall through to the path comparison. The argument
     * must be an ImportItem, or the cast throws.
     */
    public int compareTo(Object ob) {
        ImportItem model = (ImportItem) ob;
        int value = 0;
        value = (directory ? -128 : 0) - (model.directory ? -128 : 0);
        if (value == 0) {
            String item1PinYin = PinyinUtils.toPinyin(path);
            String item2PinYin = PinyinUtils.toPinyin(model.path);
            value = item1PinYin.compareToIgnoreCase(item2PinYin);
        }
        return value;
    }

    /**
     * Falls back to the path when no display name is set.
     */
    public String getDisplayName() {
        if (StringUtils2.isEmpty(displayName)) {
            return path;
        } else {
            return displayName;
        }
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }


    public boolean isDirectory() {
        return directory;
    }

    public boolean isInBookShelf() {
        return inBookShelf;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setInBookShelf(boolean inBookShelf) {
        this.inBookShelf = inBookShelf;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSize(long size) {
        this.size = size;
    }

}
