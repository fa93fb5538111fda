package recoverdb;

/**
 * One stored image file of a recovered page, as the OCR request of that page used it: the
 * session and image it belongs to, its kind ("0" the source image, "1" the cropped image, other
 * values a processed kind) and where it is, as a local path and a url.
 */
public class TaskRequest {
    private String sessionId;
    private String imageId;
    private String bizType;
    private String imageType;
    /** The local file, encoded as the image cache encodes it. */
    private String path;
    private String url;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
