/*
 * FileDownloadServiceConnector calls this once a DownloadManager is available. It answers the
 * Flutter result directly only for the two argument_error cases. Otherwise, ThreadManager.execute
 * runs a DownloadNameSpaceTask, and that task owns the reply.
 */
package app.plugin.cloud;

import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.FileDownloadServiceConnector;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * 下载服务就绪后校验参数与 sessionId，再提交任务。
 */
public final class DownloadCallbackHandler implements FileDownloadServiceConnector.ServiceReadyCallback {
    public final Map arguments;
    public final MethodChannel.Result result;
    public DownloadCallbackHandler(Map arguments, MethodChannel.Result result) {
        this.arguments = arguments;
        this.result = result;
    }

    @Override
    public final void onServiceReady(DownloadManager service) {
        // Only a null map is rejected here. An empty map passes and goes on to the session check.
        if (this.arguments == null) {
            this.result.error("argument_error", "arguments is empty!", null);
        } else {
            // The session id comes from CloudDriveHelper, not from the arguments, so a call with
            // valid arguments can still fail here. Both a null and an empty id produce the error.
            String sessionId = CloudDriveHelper.getSessionId();
            if (TextUtils.isEmpty(sessionId)) {
                this.result.error("argument_error", "sessionId is empty!", null);
            } else {
                // The same manager instance is handed on, so DownloadNameSpaceTask works with the
                // service that just became ready.
                ThreadManager.execute(new DownloadNameSpaceTask(this.arguments, service, sessionId, this.result));
            }
        }
    }
}
