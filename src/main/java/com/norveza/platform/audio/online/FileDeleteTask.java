/*
 * Runnable that deletes a list of named files from one directory when run.
 */
package com.norveza.platform.audio.online;

import com.norveza.platform.framework.util.FileUtils;

import java.io.File;
import java.util.List;

public final class FileDeleteTask implements Runnable {
    public final List files;
    public final String baseDir;
    public final String subDir;

    public FileDeleteTask(List files, String baseDir, String subDir) {
        this.files = files;
        this.baseDir = baseDir;
        this.subDir = subDir;
    }

    @Override
    public final void run() {
        // Each element must be a String, because it is cast. The path is baseDir + subDir +
        // separator + name, with nothing between baseDir and subDir, so baseDir must end in a
        // separator.
        for (int i = 0; i < files.size(); i++) {
            String fileName = (String) files.get(i);
            String filePath = baseDir + subDir + File.separator + fileName;
            FileUtils.deleteFile(new File(filePath));
        }
    }
}
