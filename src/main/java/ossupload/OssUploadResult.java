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
}
