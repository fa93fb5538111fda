package upload;

import com.rallevo.uploader.utils.ULogFileCleanStrategy;
import com.rallevo.uploader.utils.ULogFileType;

import java.io.File;

/** A file to upload with the logs: the file, its kind, and whether it is deleted afterwards. */
public class UploadFileInfo {

    private final File file;
    private final ULogFileType type;
    private final ULogFileCleanStrategy cleanStrategy;

    public UploadFileInfo(File file, ULogFileType type, ULogFileCleanStrategy cleanStrategy) {
        this.file = file;
        this.type = type;
        this.cleanStrategy = cleanStrategy;
    }

    public File getFile() {
        return file;
    }

    public ULogFileType getType() {
        return type;
    }

    public ULogFileCleanStrategy getCleanStrategy() {
        return cleanStrategy;
    }
}
