package ossupload;

import ossapi.OssResult;

/** The result of an upload request to object storage, with the body the storage answered. */
public class OssUploadResult extends OssResult {

    private final String mResponseBody;

    public OssUploadResult(String responseBody) {
        mResponseBody = responseBody;
    }

    public String responseBody() {
        return mResponseBody;
    }

    /** The stored object's ETag header, or null. */
    public String getETag() {
        return getResponseHeader().get("ETag");
    }

    /** The stored object's version id header, or null when versioning is off. */
    public String getVersionId() {
        return getResponseHeader().get("x-oss-version-id");
    }
}
