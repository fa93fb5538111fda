package cloud.alvania.upload;

/** The endpoint URLs of an upload, and its retry limit. */
public interface ParamProvider {
    String getAbortUrl();

    int getMaxRetries();

    String getPreUploadUrl();

    String getTaskStatusUrl();

    String getUploadUrlsUrl();

    String getListPartsUrl();

    String getFinishUrl();

    String getAuthUrl();

    String getUpdateHashUrl();
}
