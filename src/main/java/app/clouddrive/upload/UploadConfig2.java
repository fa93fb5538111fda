/*
 * Contract for the upload endpoint set: URL getters for each upload request, plus an upload limit
 * and an enabled flag.
 */
package app.clouddrive.upload;

public interface UploadConfig2 {
    String getAbortUrl();

    int getUploadLimit();

    String getPreUploadUrl();

    String getTaskStatusUrl();

    String getUploadUrlsUrl();

    boolean isEnabled();

    String getListPartsUrl();

    String getFinishUrl();

    String getAuthUrl();

    String getUpdateHashUrl();
}
