package usbmodel;

import com.alrivik.usbextend.model.FileType;

import usbdata.ImportedFile;

/** A media file copied from a mass-storage device into the app cache, with its metadata. */
public class ExpandFileInfo extends ImportedFile {

    public ExpandFileInfo(String name, String make, String model, long size, long modifiedTime, FileType type,
                          String date, String path) {
        super(name, make, model, size, modifiedTime, type, date, path);
    }
}
