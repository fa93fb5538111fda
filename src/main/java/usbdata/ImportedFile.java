package usbdata;

import com.alrivik.usbextend.model.FileType;

/** A media file copied from a USB device into the app, with what its metadata tells of it. */
public class ImportedFile {

    private final String name;
    private final String make;
    private final String model;
    private final long size;
    private final long modifiedTime;
    private final FileType type;
    private final String date;
    private final String path;

    /**
     * @param make  the maker of the camera that took it ("" when unknown)
     * @param model the camera model ("" when unknown)
     * @param date  the capture date as the metadata writes it ("" when unknown)
     * @param path  the local copy
     */
    public ImportedFile(String name, String make, String model, long size, long modifiedTime, FileType type,
                        String date, String path) {
        this.name = name;
        this.make = make;
        this.model = model;
        this.size = size;
        this.modifiedTime = modifiedTime;
        this.type = type;
        this.date = date;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public long getSize() {
        return size;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public FileType getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }
}
