/*
 * Holds one object's metadata on top of the status, request id and headers of OssResponse: its
 * size, content type, ETag and last-modified time, each filled through its setter.
 */
package ossmodel;

/** The metadata of one object, as answered to an {@link ObjectQueryRequest}. */
public class ObjectQueryResult extends OssResponse {
    /**
     * Both long fields default to 0, so a 0 can also mean the value was never set.
     */
    private long contentLength;
    private String contentType;
    private String eTag;
    private long lastModified;

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
