package model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The server's answer to one part upload: the part's ETag and the response headers. */
public class OssPartUploadResult {

    private final String eTag;
    private final Map<String, String> responseHeaders;

    public OssPartUploadResult(String eTag, Map<String, String> responseHeaders) {
        this.eTag = eTag;
        this.responseHeaders = responseHeaders == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(responseHeaders));
    }

    public String getETag() {
        return eTag;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }
}
