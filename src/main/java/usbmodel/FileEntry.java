package usbmodel;

import com.alrivik.usbextend.model.DeviceProtocol;
import com.alrivik.usbextend.model.FileType;

/** A media file found on a USB storage device; {@link #getFile()} is the device's own handle of it. */
public class FileEntry {

    private final String fileId;
    private final String fileName;
    private final String filePath;
    private final long fileSize;
    private final FileType fileType;
    private final long updateAt;
    private final String deviceId;
    private final DeviceProtocol deviceProtocol;
    private final Object file;

    public FileEntry(String fileId, String fileName, String filePath, long fileSize, FileType fileType, long updateAt,
                     String deviceId, DeviceProtocol deviceProtocol, Object file) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileType = fileType;
        this.updateAt = updateAt;
        this.deviceId = deviceId;
        this.deviceProtocol = deviceProtocol;
        this.file = file;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    /** The directory on the device that holds the file. */
    public String getFilePath() {
        return filePath;
    }

    public String getPath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public FileType getFileType() {
        return fileType;
    }

    /** The time of the last change, in milliseconds since the epoch. */
    public long getUpdateAt() {
        return updateAt;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceProtocol getDeviceProtocol() {
        return deviceProtocol;
    }

    public DeviceProtocol getProtocol() {
        return deviceProtocol;
    }

    public Object getFile() {
        return file;
    }
}
