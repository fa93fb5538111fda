package upload;

import java.io.File;
import java.util.Map;

/** Hears the stages of a log upload: triggered, started, ended (found nothing, failed, canceled, succeeded), and other events. */
public interface UploadObserver {

    void onUploadTriggered(String ulogFilename, String subBizName, String mockSuccessReason);

    void onUploadStart(String ulogFilename, String subBizName, Map<String, String> extraInfo);

    void onLogNotFound(String ulogFilename, String subBizName, Map<String, String> extraInfo);

    void onUploadFailed(File zipFile, String ulogFilename, String subBizName, int httpStatusCode, Map<String, String> extraInfo);

    void onUploadCanceled(String ulogFilename, String subBizName, String mockSuccessReason, String canceledReason);

    void onUploadSuccess(File zipFile, String ulogFilename, String subBizName, Map<String, String> extraInfo);

    void onUploadEvent(String ulogFilename, String subBizName, Map<String, String> extraInfo);
}
