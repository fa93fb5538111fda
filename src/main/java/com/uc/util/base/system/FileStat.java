package com.uc.util.base.system;

import java.io.File;

/** Facts about a file read at one moment: whether it exists, is a folder, its size and time. */
public final class FileStat {
    public final String path;
    public final boolean exists;
    public final boolean isDirectory;
    /** The size in bytes; 0 for a missing file. */
    public final long size;
    public final long lastModified;

    private FileStat(String path, boolean exists, boolean isDirectory, long size, long lastModified) {
        this.path = path;
        this.exists = exists;
        this.isDirectory = isDirectory;
        this.size = size;
        this.lastModified = lastModified;
    }

    public static FileStat of(String path) {
        if (path == null) {
            return new FileStat(null, false, false, 0L, 0L);
        }
        File f = new File(path);
        boolean exists = f.exists();
        return new FileStat(path, exists, exists && f.isDirectory(), exists ? f.length() : 0L, exists ? f.lastModified() : 0L);
    }
}
