package com.alrivik.chat.upload;

import androidx.annotation.Nullable;

/**
 * The payload of a file (a document, not an image) of a chat message that is already on the
 * server: besides the upload's url, its file id, name, type and size in bytes.
 */
public class FileItemPayload extends UploadPayload {

    @Nullable
    private final String fileId;
    @Nullable
    private final String fileName;
    @Nullable
    private final String fileType;
    private final long fileSize;

    public FileItemPayload(@Nullable String fileId, @Nullable String fileName, @Nullable String fileType,
                           long fileSize, @Nullable String url) {
        super(url, null, null, null);
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileSize = fileSize;
    }

    @Nullable
    public String getFileId() {
        return fileId;
    }

    @Nullable
    public String getFileName() {
        return fileName;
    }

    @Nullable
    public String getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }
}
