/*
 * Carries one file found by the disk scan (path, size, modification time and display name) into
 * the service, which turns it into an import item and keeps it for the import history.
 */
package com.uc.application.novel.sdcard;

import util.StringUtils2;

public class ScannedFile {
    
    /** 路径 */
    private String path;
    /** 大小 */
    private long size;
    /** 最后修改日期 */
    private long lastModified;
    /** 名称 */
    private String name;

    public long getLastModified() {
        return lastModified;
    }
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
    /**
     * Equality looks only at the display name, so the service's contains check treats two
     * same-named files in different folders as one.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ScannedFile) {
            ScannedFile file = (ScannedFile) o;
            String olderName = name;
            if (StringUtils2.equals(olderName, file.name)) {
                return true;
            }
        }
        return false;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public long getSize() {
        return size;
    }
    public void setSize(long size) {
        this.size = size;
    }
}
