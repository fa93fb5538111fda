package com.alrivik.feature.study.main.dococr;

import java.io.File;

import app.common.io.FileCleaner;

/**
 * Deletes the OCR cache entries of earlier sessions: every given file or directory last modified
 * no later than the cutoff.
 */
class DeleteStaleFilesTask implements Runnable {
    private final File[] files;
    private final long cutoff;

    DeleteStaleFilesTask(File[] files, long cutoff) {
        this.files = files;
        this.cutoff = cutoff;
    }

    @Override
    public void run() {
        for (File file : files) {
            if (file != null && file.lastModified() <= cutoff) {
                FileCleaner.delete(file);
            }
        }
    }
}
