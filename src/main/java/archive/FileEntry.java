/*
 * Describes one entry of an archive listing: its name, size, timestamp, index, directory and
 * encryption flags, and child entries. The constructor derives a short display name from the full
 * name, and setters adjust fields afterwards. toMap turns the entry and its children, recursively,
 * into plain maps keyed by string names.
 */
package archive;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.StringUtils2;

public class FileEntry {
    private int index;
    private String fileName;
    private String path;
    private String displayName;
    private long size;
    private long lastModifiedTime;
    private boolean directory = false;
    private boolean encrypted = false;
    /**
     * Child entries read by toMap. The list is final and created with the object, so toMap never
     * finds it null.
     */
    private final List<FileEntry> children = new ArrayList<>();

    public FileEntry(String fileName, long size, long lastModifiedTime, int index) {
        this.fileName = fileName;
        this.size = size;
        this.lastModifiedTime = lastModifiedTime;
        this.index = index;
        // The display name is the part after the last platform separator: "docs/a.txt" with "/"
        // gives "a.txt". Without a separator it is the whole name. For a name StringUtils2 reports
        // empty, it stays null.
        if (!StringUtils2.isEmpty(fileName)) {
            int separatorIndex = fileName.lastIndexOf(File.separator);
            if (separatorIndex >= 0) {
                displayName = fileName.substring(separatorIndex + 1);
            } else {
                displayName = fileName;
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }

    public int getIndex() {
        return index;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /**
     * Only the stored name changes here. displayName keeps the value derived in the constructor or
     * given to setDisplayName.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Some keys differ from the field names, such as fileSize and isDirectory. path is null unless
     * setPath was called. Each child is converted through its own toMap, so the nesting of the
     * result follows the child tree.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("fileName", fileName);
        map.put("fileSize", size);
        map.put("lastModifiedTime", lastModifiedTime);
        map.put("index", index);
        map.put("isDirectory", directory);
        map.put("displayName", displayName);
        map.put("path", path);
        map.put("isEncrypted", encrypted);

        List<Map> argsList = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            argsList.add(children.get(i).toMap());
        }
        map.put("children", argsList);
        return map;
    }
}
