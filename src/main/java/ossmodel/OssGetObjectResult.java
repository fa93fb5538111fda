package ossmodel;

import java.io.InputStream;

/** The answer to an {@link OssGetObjectRequest}: the object's content stream and its size. */
public class OssGetObjectResult extends OssResponse {
    private InputStream content;
    private long contentLength;

    /** The object body; the reader closes it. */
    public InputStream getContent() {
        return content;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}
