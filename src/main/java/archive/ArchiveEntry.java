package archive;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of an archive (file or folder) as the decompress module lists it: its name and
 * path inside the archive, size, time, index in the archive and whether it is encrypted.
 */
public class ArchiveEntry {

    private final String name;
    private final long size;
    private long time;
    private int index;
    private String path;
    private String fileName;
    private String displayName;
    private boolean directory;
    private boolean encrypted;

    public ArchiveEntry(String name, long size, long time, int index) {
        this.name = name;
        this.size = size;
        this.time = time;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /** The entry as the archive page's channel passes it on: its fields by name. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("size", size);
        map.put("time", time);
        map.put("index", index);
        map.put("path", path);
        map.put("fileName", fileName);
        map.put("displayName", displayName);
        map.put("isDirectory", directory);
        map.put("isEncrypted", encrypted);
        return map;
    }
}
