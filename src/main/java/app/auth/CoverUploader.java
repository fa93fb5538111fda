/*
 * Uploads a web book cover described by a request body and reports the outcome through a callback.
 */
package app.auth;

import com.uc.application.novel.cloudsync.CoverUploadCallback;
import com.uc.application.novel.cloudsync.WebBookCoverRequestBody;

public interface CoverUploader {
    void uploadCover(WebBookCoverRequestBody requestBody, CoverUploadCallback callback);
}
