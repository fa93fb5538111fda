/*
 * Base implementation of InfoProvider that holds a file's path, name, size, type and modification
 * time as plain mutable fields. formatTime, getState and matches are left to subclasses.
 */
package model.info;

public abstract class BaseInfo implements InfoProvider {
    private String fileName;
    private int fileSize;
    private int fileType;
    private long lastModified;
    private String path;

    public String getPath() {
        return this.path;
    }

    public int getSize() {
        return this.fileSize;
    }

    public String getName() {
        return this.fileName;
    }

    /**
     * Level is backed by the fileType field, so setLevel and getLevel write and read the file type
     * value.
     */
    public int getLevel() {
        return this.fileType;
    }

    public long getTimestamp() {
        return this.lastModified;
    }

    public void setPath(String path2) {
        this.path = path2;
    }

    public void setSize(int size) {
        this.fileSize = size;
    }

    public void setName(String name) {
        this.fileName = name;
    }

    public void setLevel(int level) {
        this.fileType = level;
    }

    public void setTimestamp(long timestamp) {
        this.lastModified = timestamp;
    }
}
