package file.upload;

/**
 * The server side an upload goes through: the primary one hands out the OSS upload token
 * (UploadTask2), the secondary one reports the processing status afterwards (UploadStatusTask).
 * An upload without a primary handler gets no token; without a secondary one it ends with status
 * 7. The community pages use one handler for both.
 */
public class UploadHandler {

    public UploadHandler() {
    }
}
