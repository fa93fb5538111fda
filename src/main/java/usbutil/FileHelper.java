package usbutil;

import android.util.Size;

import com.alrivik.usbextend.model.FileType;

import app.storage.FileMediaUtils;
import usbdata.ImportedFile;
import usbdata.ScannedFile;
import usbmodel.ExpandFileInfo;
import usbmodel.FileEntry;

/** File types, thumbnail size and metadata of the files of mass-storage devices (see {@link FileMediaUtils}). */
public final class FileHelper {

    public static final Size THUMBNAIL_SIZE = FileMediaUtils.THUMBNAIL_SIZE;

    private FileHelper() {
    }

    /** The type that the name's extension tells. */
    public static FileType getFileType(String name) {
        return name == null ? FileType.UNKNOWN : FileMediaUtils.getFileTypeByExtension(name);
    }

    /** The metadata of the local copy at the path of the entry's file; null for a type other than image or video. */
    public static ExpandFileInfo createExpandFileInfo(FileType type, String path, FileEntry entry) {
        ScannedFile scanned = new ScannedFile(entry.getFileId(), entry.getFileName(), entry.getFilePath(),
                entry.getFileSize(), type, entry.getUpdateAt(), entry.getDeviceId(), entry.getDeviceProtocol(),
                entry.getFile());
        ImportedFile info = FileMediaUtils.parseFileInfo(type, path, scanned);
        if (info == null) {
            return null;
        }
        return new ExpandFileInfo(info.getName(), info.getMake(), info.getModel(), info.getSize(),
                info.getModifiedTime(), info.getType(), info.getDate(), info.getPath());
    }
}
