package com.uc.framework.fileupdown.upload.oss;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uploadsource.UploadSource;

/**
 * What one cloud upload sends: the file of the record and the tag files that go up with it
 * (for example a compressed copy or a thumbnail).
 */
public class OssUploader {
    private final UploadSource mSource;
    private final List<UploadSource> mTagFiles = new ArrayList<>();

    public OssUploader(UploadSource source) {
        mSource = source;
    }

    /** The record's own file. */
    public UploadSource getSource() {
        return mSource;
    }

    /** Adds a file to send along with the record's file; a file added twice goes once. */
    public synchronized void addTagFile(UploadSource tagFile) {
        if (tagFile == null) {
            return;
        }
        for (UploadSource added : mTagFiles) {
            if (added.getFilePath() != null && added.getFilePath().equals(tagFile.getFilePath())) {
                return;
            }
        }
        mTagFiles.add(tagFile);
    }

    public synchronized List<UploadSource> getTagFiles() {
        return Collections.unmodifiableList(new ArrayList<>(mTagFiles));
    }
}
