package com.uc.framework.fileupdown.upload;

/**
 * Reaches the upload service from code that knows a record but not its session.
 */
public final class UploadServiceClient {
    private static final UploadServiceClient INSTANCE = new UploadServiceClient();

    private UploadServiceClient() {
    }

    public static UploadServiceClient getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the record out of whichever session holds it, so that it is not uploaded again;
     * keepFile leaves its local file in place, else the file is deleted too.
     */
    public void removeRecord(String recordId, boolean keepFile) {
        FileUploadManager manager = FileUploadManager.getInstance();
        if (manager != null) {
            manager.removeRecordFromAllSessions(recordId, !keepFile);
        }
    }
}
