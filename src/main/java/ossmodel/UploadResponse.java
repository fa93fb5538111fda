package ossmodel;

import java.util.HashMap;
import java.util.Map;

/** What object storage answered to the upload of one part or one whole file. */
public class UploadResponse extends OssResponse {

    /** The response headers as a map of their own; null when the answer had none. */
    public HashMap<String, String> getResponseHeaders() {
        Map<String, String> headers = getResponseHeader();
        return headers == null ? null : new HashMap<>(headers);
    }

    /** The ETag the storage gave the uploaded data (the "ETag" response header); null without one. */
    public String getETag() {
        Map<String, String> headers = getResponseHeader();
        return headers == null ? null : headers.get("ETag");
    }
}
