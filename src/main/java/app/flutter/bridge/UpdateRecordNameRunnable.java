/*
 * Writes the name_space value from the Flutter arguments into the meta info of the download record
 * named by recordId, then saves the record through the download manager. Flutter receives exactly
 * one reply. Any exception produces an error reply with the code updateRecordName, and otherwise
 * the empty result task is posted. Both replies go through ThreadManager type 2.
 */
package app.flutter.bridge;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.ucweb.common.util.thread.ThreadManager;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class UpdateRecordNameRunnable implements Runnable {

    public final Map args;

    public final IFileDownloadManager downloadManager;

    public final String sessionId;

    public final MethodChannel.Result result;

    public UpdateRecordNameRunnable(Map args, IFileDownloadManager downloadManager, String sessionId, MethodChannel.Result result) {
        this.args = args;
        this.downloadManager = downloadManager;
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        Map args = this.args;
        IFileDownloadManager downloadManager = this.downloadManager;
        String sessionId = this.sessionId;
        try {
            // A value of another type under either key throws ClassCastException and takes the
            // error path below.
            String recordId = (String) args.get("recordId");
            String nameSpace = (String) args.get("name_space");
            FileDownloadRecord record = downloadManager.getRecord(sessionId, recordId);
            if (record != null) {
                record.getMetaInfo().put("name_space", nameSpace);
                // Only the meta info map is changed by the put; updateRecord hands the changed
                // record back to the manager.
                downloadManager.updateRecord(sessionId, record);
            }
        } catch (final Exception e) {
            Log.e("UpdateRecordName", "updateRecordName failed", e);
            final MethodChannel.Result result = this.result;
            // The error message is e.toString(), the class name plus any message. The return after
            // this post keeps the success reply from also being sent.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    result.error("updateRecordName", e.toString(), null);
                }
            });
            return;
        }
        // Posted whether or not the record was found.
        ThreadManager.post(2, new EmptyResultTask(this.result));
    }
}
