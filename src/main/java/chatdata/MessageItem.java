package chatdata;

import androidx.annotation.Nullable;

import com.alrivik.chat.upload.UploadPayload;

/**
 * A file of a prepared chat question (SendOptions.Question files): the id, name and url of the
 * uploaded file and the payload of its upload (a FileItemPayload for a document, an
 * UploadPayload for an image).
 */
public class MessageItem {

    @Nullable
    private final String fileId;
    @Nullable
    private final String fileName;
    @Nullable
    private final String fileUrl;
    @Nullable
    private final UploadPayload payload;

    public MessageItem(@Nullable String fileId, @Nullable String fileName, @Nullable String fileUrl,
                       @Nullable UploadPayload payload) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.payload = payload;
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
    public String getFileUrl() {
        return fileUrl;
    }

    @Nullable
    public UploadPayload getPayload() {
        return payload;
    }
}
