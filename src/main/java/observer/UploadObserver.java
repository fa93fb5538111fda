package observer;

import java.io.File;
import java.util.Map;

/**
 * Hears how a log upload goes, as the uploader client reports it: a push that asks for logs was
 * acknowledged or failed, a process's upload started, was skipped or reported a status, and each
 * file was uploaded (with the server's code) or failed. Dates are the client's formatted day;
 * params carry the task / trigger ids and the message.
 */
public interface UploadObserver {

    void onPushAck(String taskId, String pushId, String utdid);

    void onStart(String process, String date, Map<String, String> params);

    void onStatus(String process, String date, Map<String, String> params);

    void onFileUploaded(File file, String process, String date, int code, Map<String, String> params);

    void onSkip(String process, String date, Map<String, String> params);

    void onFailure(String taskId, String pushId, String utdid, String msg);

    void onFileFailed(File file, String process, String date, Map<String, String> params);
}
