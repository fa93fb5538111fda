package ko2;

import java.util.ArrayList;
import java.util.List;

/**
 * What one pass of the file scanner found in a folder: the files and sub-folders it keeps, and
 * those its filter left out. The lists are live, so a task may drain them after handing files on.
 */
public class CloudDriveUploadManager {
    private final List<AiFullscreenDetectedResult> files = new ArrayList<>();
    private final List<AiFullscreenDetectedResult> folders = new ArrayList<>();
    private final List<AiFullscreenDetectedResult> excludedFiles = new ArrayList<>();
    private final List<AiFullscreenDetectedResult> excludedFolders = new ArrayList<>();

    public List<AiFullscreenDetectedResult> getFiles() {
        return files;
    }

    public List<AiFullscreenDetectedResult> getFolders() {
        return folders;
    }

    public List<AiFullscreenDetectedResult> getExcludedFiles() {
        return excludedFiles;
    }

    public List<AiFullscreenDetectedResult> getExcludedFolders() {
        return excludedFolders;
    }

    public void addFile(AiFullscreenDetectedResult file) {
        if (file != null) {
            files.add(file);
        }
    }

    public void addFolder(AiFullscreenDetectedResult folder) {
        if (folder != null) {
            folders.add(folder);
        }
    }

    public void addExcludedFile(AiFullscreenDetectedResult file) {
        if (file != null) {
            excludedFiles.add(file);
        }
    }

    public void addExcludedFolder(AiFullscreenDetectedResult folder) {
        if (folder != null) {
            excludedFolders.add(folder);
        }
    }

    public void addAllFiles(List<AiFullscreenDetectedResult> list) {
        if (list != null) {
            files.addAll(list);
        }
    }

    public void addAllFolders(List<AiFullscreenDetectedResult> list) {
        if (list != null) {
            folders.addAll(list);
        }
    }
}
