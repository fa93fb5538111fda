package upload;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

/** Hears the result of a file upload: the result code and message, the record, and the error code. */
public interface UploadListener {

    void onResult(int resultCode, String msg, FileUploadRecord fileUploadRecord, int errorCode);
}
