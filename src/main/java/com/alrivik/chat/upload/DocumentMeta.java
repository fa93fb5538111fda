package com.alrivik.chat.upload;

import androidx.annotation.Nullable;

/**
 * What a document attached to a chat message says about its file: the name without the type, the
 * type (extension), the path it was picked from and the size in bytes (null when unknown).
 */
public class DocumentMeta {

    @Nullable
    private final String fileName;
    @Nullable
    private final String fileType;
    @Nullable
    private final String filePath;
    @Nullable
    private final Long fileSize;

    public DocumentMeta(@Nullable String fileName, @Nullable String fileType, @Nullable String filePath,
                        @Nullable Long fileSize) {
        this.fileName = fileName;
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    @Nullable
    public String getFileName() {
        return fileName;
    }

    @Nullable
    public String getFileType() {
        return fileType;
    }

    @Nullable
    public String getFilePath() {
        return filePath;
    }

    @Nullable
    public Long getFileSize() {
        return fileSize;
    }
}
