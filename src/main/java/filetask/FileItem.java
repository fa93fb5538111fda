package filetask;

import com.alrivik.files.db.FileEnum;

/**
 * One file found by the local file scan and handed to the scan listeners (the backup detector
 * decides from it whether the file belongs to a selected backup folder): where it is, its name,
 * its type and sub-type, the app it came from and the tag of the folder it was found in.
 */
public class FileItem {

    private final String path;
    private final String fileName;
    private final FileEnum.FileType fileType;
    private final FileEnum.SubFileType subFileType;
    private final FileEnum.SourceType sourceType;
    private final String folderTag;

    public FileItem(String path, String fileName, FileEnum.FileType fileType, FileEnum.SubFileType subFileType,
                    FileEnum.SourceType sourceType, String folderTag) {
        this.path = path;
        this.fileName = fileName;
        this.fileType = fileType;
        this.subFileType = subFileType;
        this.sourceType = sourceType;
        this.folderTag = folderTag;
    }

    public String getPath() {
        return path;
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

    public String getFolderTag() {
        return folderTag;
    }
}
