/*
 * Callback for an upload's outcome: either an error with a message, or a result.
 */
package export;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

public interface UploadListener {
    void onUploadError(FileUploadRecord record, int code, String msg);

    void onUploadResult(FileUploadRecord record, int resultCode, String pdfUrl, int isShowPrint);
}
