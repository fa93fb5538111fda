/*
 * Copies the name_space argument into the meta info of one stored download record, then replies
 * success with an empty string. It looks up the record by session id and the params' recordId,
 * writes name_space into the record's meta info map and saves it back through updateRecord. The
 * reply is posted through ThreadManager only after that work finishes.
 */
package app.plugin.cloud;

import com.uc.framework.fileupdown.download.DownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class DownloadNameSpaceTask implements Runnable {
    public final Map params;
    public final DownloadManager downloadManager;
    public final String sessionId;
    public final MethodChannel.Result result;
    public DownloadNameSpaceTask(Map params, DownloadManager downloadManager, String sessionId, MethodChannel.Result result) {
        this.params = params;
        this.downloadManager = downloadManager;
        this.sessionId = sessionId;
        this.result = result;
    }


    @Override
    public final void run() {
        Map params = this.params;
        DownloadManager downloadManager = this.downloadManager;
        String sessionId = this.sessionId;
        try {
            String recordId = (String) params.get("recordId");
            String nameSpace = (String) params.get("name_space");
            // A missing record is skipped without any error, so the caller cannot tell it apart
            // from a successful update.
            FileDownloadRecord downloadEntity = downloadManager.getRecord(sessionId, recordId);
            if (downloadEntity != null) {
                downloadEntity.getMetaInfo().put("name_space", nameSpace);
                downloadManager.updateRecord(sessionId, downloadEntity);
            }
        } catch (Exception e) {
        }
        // Reached after an update, a missing record or any swallowed exception (cast, lookup or
        // update), so Dart gets the same empty-string reply in every case.
        ThreadManager.post(2, new EmptySuccessTask(result));
    }
}
