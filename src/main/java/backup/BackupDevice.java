package backup;

/** One step of a storage path shown in the path bar: the device or folder name and its full path. */
public class BackupDevice {

    private final String name;
    private final String path;

    public BackupDevice(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
