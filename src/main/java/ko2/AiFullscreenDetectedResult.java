package ko2;

import com.alrivik.files.db.FileEnum;

import java.io.File;

import filetype.FileTypeResolver;
import fileutil.FileNameUtil;

/**
 * One file or folder met by the file scanner: the file itself, whether it is a folder, the depth
 * level it was reached at and the messaging app whose folders it lies in.
 */
public class AiFullscreenDetectedResult {
    private final File file;
    private final boolean directory;
    private int level;
    private FileEnum.SourceType sourceType = FileEnum.SourceType.unknow;
    private FileEnum.FileType fileType;

    public AiFullscreenDetectedResult(File file, boolean directory) {
        this.file = file;
        this.directory = directory;
    }

    public File getFile() {
        return file;
    }

    public boolean isDirectory() {
        return directory;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public String getName() {
        return file.getName();
    }

    public String getExtension() {
        return FileNameUtil.getExtension(file.getName());
    }

    /** The content type by the file's name; folders have none of their own. */
    public FileEnum.FileType getFileType() {
        if (fileType == null) {
            fileType = directory ? FileEnum.FileType.other : FileTypeResolver.getFileType(file);
        }
        return fileType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public FileEnum.SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(FileEnum.SourceType sourceType) {
        this.sourceType = sourceType;
    }
}
