package attachment;

/**
 * An image handed to an AI image request: a local file path, or, for an image already in the
 * cloud drive, its size, cloud file id and download url.
 */
public class ImageAttachment {

    private final String path;
    private final int width;
    private final int height;
    private final String cloudFileId;
    private final String cloudDownloadUrl;

    public ImageAttachment(String path) {
        this(path, 0, 0, null, null);
    }

    public ImageAttachment(String path, int width, int height, String cloudFileId, String cloudDownloadUrl) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.cloudFileId = cloudFileId;
        this.cloudDownloadUrl = cloudDownloadUrl;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getCloudFileId() {
        return cloudFileId;
    }

    public String getCloudDownloadUrl() {
        return cloudDownloadUrl;
    }
}
