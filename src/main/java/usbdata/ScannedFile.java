package usbdata;

import com.alrivik.usbextend.model.DeviceProtocol;
import com.alrivik.usbextend.model.FileType;

/** A media file found on an MTP device by a scan; the handle names the object on the device. */
public class ScannedFile {

    private final String id;
    private final String name;
    private final String path;
    private final long size;
    private final FileType type;
    private final long modifiedTime;
    private final String deviceId;
    private final DeviceProtocol protocol;
    private final Object handle;

    public ScannedFile(String id, String name, String path, long size, FileType type, long modifiedTime,
                       String deviceId, DeviceProtocol protocol, Object handle) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.size = size;
        this.type = type;
        this.modifiedTime = modifiedTime;
        this.deviceId = deviceId;
        this.protocol = protocol;
        this.handle = handle;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The directory on the device that holds the file. */
    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public FileType getType() {
        return type;
    }

    public FileType getFileType() {
        return type;
    }

    /** The time of the last change, in milliseconds since the epoch. */
    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceProtocol getProtocol() {
        return protocol;
    }

    /** The object handle on the device, kept as its text. */
    public Object getHandle() {
        return handle;
    }

    @Override
    public String toString() {
        return "ScannedFile{" + name + ", " + path + ", " + size + ", " + type + "}";
    }
}
