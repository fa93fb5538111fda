package uploadstats;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

/** Reports the stages of an object-storage upload task for statistics. */
public interface UploadReporter {

    void reportQueued(FileUploadRecord record);

    void reportStarted(FileUploadRecord record);

    void reportProgress(FileUploadRecord record, long uploaded, long total);

    void reportPaused(FileUploadRecord record);

    void reportFailed(FileUploadRecord record, int statusCode, String message);

    void reportFinished(FileUploadRecord record);
}
