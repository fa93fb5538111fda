package filemodel;

import com.alrivik.files.db.FileEnum;

/**
 * One file on the device as the file scan reports it to the backup data detector: where it is,
 * its name, its type and sub-type, the app it came from and the album (folder) it is in.
 */
public class BackupDeviceModel {

    private final String filePath;
    private final String fileName;
    private final FileEnum.FileType fileType;
    private final FileEnum.SubFileType subFileType;
    private final FileEnum.SourceType sourceType;
    private final String albumName;
    private int mediaExtraType;

    public BackupDeviceModel(String filePath, String fileName, FileEnum.FileType fileType,
                             FileEnum.SubFileType subFileType, FileEnum.SourceType sourceType, String albumName) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileType = fileType;
        this.subFileType = subFileType;
        this.sourceType = sourceType;
        this.albumName = albumName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public FileEnum.FileType getFileType() {
        return fileType;
    }

    public FileEnum.SubFileType getSubFileType() {
        return subFileType;
    }

    public FileEnum.SourceType getSourceType() {
        return sourceType;
    }

    public String getAlbumName() {
        return albumName;
    }

    /** The special media kind detected for the file (a code of 1001 or more), 0 when not yet detected. */
    public int getMediaExtraType() {
        return mediaExtraType;
    }

    public void setMediaExtraType(int mediaExtraType) {
        this.mediaExtraType = mediaExtraType;
    }
}
