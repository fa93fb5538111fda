/*
 * Describes a resolved on-device model: a ModelVersion, the directory holding its files, the main
 * file name and a source tag. The id, file list and metadata are read through the version's
 * identity on each call. copyWith builds a new result that keeps the same model and location under
 * another source.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

public final class ModelResult {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {
        String LOCAL = "LOCAL";
        String DOWNLOADED = "DOWNLOADED";
        String FALLBACK = "FALLBACK";
    }

    private final ModelVersion info;
    private final File baseDir;
    private final String fileName;
    private final String source;

    ModelResult(ModelVersion info, File baseDir, String fileName,
                @Source String source, String reason) {
        this.info = info;
        this.baseDir = baseDir;
        this.fileName = fileName;
        this.source = source;
    }

    /** Where the result came from: LOCAL, DOWNLOADED or FALLBACK. */
    @Source
    public String getSource() {
        return source;
    }

    public String getModelId() {
        return info.getPackageName();
    }

    public File getBaseDir() {
        return baseDir;
    }

    /**
     * Joins the base directory and file name on every call; nothing is checked on disk.
     */
    public File getFile() {
        return new File(baseDir, fileName);
    }

    public List<String> getFileNames() {
        return info.getIdentity().getFiles();
    }

    public Map<String, String> getMetadata() {
        return info.getIdentity().getSourceIdentities();
    }

    ModelResult copyWith(@Source String nextSource, String nextReason) {
        return new ModelResult(info, baseDir, fileName, nextSource, nextReason);
    }
}
