package file.upload;

import androidx.annotation.NonNull;

import com.norveza.platform.fileupload.FileUploadedData;

/**
 * The state of one file upload, shared by the upload steps and handed to the UploadResultListener:
 * the request, the token info from the server, the uploaded file's data and the status code.
 * Status 0 means still under way; 1 the file already exists on the server, 7 the upload is done;
 * every other code is a failure: 2 refused by the server (7004/10033), 3 no upload token, 4 no
 * file data, 5 the file is missing, 6 no upload file info, 8 the OSS upload failed, 9 the status
 * query failed, 10 server code 10032, 11 server code 10035, 12 the file digest failed.
 */
public class FileUploadResult {
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_FILE_EXISTS = 1;
    public static final int STATUS_SUCCESS = 7;

    private int status = STATUS_PENDING;
    private UploadRequest request;
    private UploadInfo uploadInfo;
    private FileUploadedData uploadedData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The status code; the same as getStatus(). */
    public int getCode() {
        return status;
    }

    public UploadRequest getRequest() {
        return request;
    }

    public void setRequest(UploadRequest request) {
        this.request = request;
    }

    /** The upload file and token the server gave for this upload, or null. */
    public UploadInfo getUploadInfo() {
        return uploadInfo;
    }

    public void setUploadInfo(UploadInfo uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    /** The data of the uploaded file (url, object id, file id), or null before success. */
    public FileUploadedData getUploadedData() {
        return uploadedData;
    }

    public void setUploadedData(FileUploadedData uploadedData) {
        this.uploadedData = uploadedData;
    }

    /** The data of the uploaded file; the same as getUploadedData(). */
    public FileUploadedData getData() {
        return uploadedData;
    }

    /** The uploaded image's id: the file id of the uploaded data, or null. */
    public String getImgId() {
        return uploadedData != null ? uploadedData.getFileId() : null;
    }

    /** True when the upload is done (status 7). */
    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    /** True when the server already held the file (status 1). */
    public boolean isFileExists() {
        return status == STATUS_FILE_EXISTS;
    }

    /** True when the upload ended with a failure code. */
    public boolean isFailed() {
        return status != STATUS_PENDING && status != STATUS_SUCCESS && status != STATUS_FILE_EXISTS;
    }

    @NonNull
    @Override
    public String toString() {
        return "FileUploadResult{status=" + status + ", request=" + request + ", uploadedData=" + uploadedData + '}';
    }
}
