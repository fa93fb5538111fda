package chatdata;

import androidx.annotation.Nullable;

/**
 * A document item of a chat message: the id of the uploaded file (empty for a file that is still
 * local), the path it is stored under, and its meta (a com.alrivik.chat.upload.DocumentMeta for a
 * picked document; other item kinds may carry other meta).
 */
public class DocumentItem {

    @Nullable
    private final String fileId;
    @Nullable
    private final String filePath;
    @Nullable
    private final Object meta;

    public DocumentItem(@Nullable String fileId, @Nullable String filePath, @Nullable Object meta) {
        this.fileId = fileId;
        this.filePath = filePath;
        this.meta = meta;
    }

    @Nullable
    public String getFileId() {
        return fileId;
    }

    @Nullable
    public String getFilePath() {
        return filePath;
    }

    @Nullable
    public Object getMeta() {
        return meta;
    }
}
