/*
 * Runs once the download service is ready and decides whether the pending Flutter call can go
 * ahead. It requires non-null arguments and a current session id from CloudDriveHelper, and
 * answers argument_error if either is missing. When both are present, it hands the arguments, the
 * ready manager, the session id and the result to an UpdateRecordNameRunnable.
 * ThreadManager.execute runs that runnable, so onServiceReady returns straight away.
 */
package app.flutter.bridge;

import android.text.TextUtils;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

// 下载服务就绪回调 - 校验参数与会话后在后台执行任务
public final class DownloadSessionCallback implements CloudDownloadServiceManager.ServiceReadyListener {
    private final Map arguments;
    private final MethodChannel.Result result;

    public DownloadSessionCallback(Map arguments, MethodChannel.Result result) {
        this.arguments = arguments;
        this.result = result;
    }

    @Override
    public final void onServiceReady(IFileDownloadManager downloadManager2) {
        final Map argumentsMap = arguments;
        final MethodChannel.Result finalResult = this.result;
        if (argumentsMap == null) {
            finalResult.error("argument_error", "arguments is empty!", null);
        } else {
            String sessionId = CloudDriveHelper.getSessionId();
            // TextUtils.isEmpty treats null and the empty string alike, so either one stops the
            // call.
            if (TextUtils.isEmpty(sessionId)) {
                finalResult.error("argument_error", "sessionId is empty!", null);
            } else {
                ThreadManager.execute(new UpdateRecordNameRunnable(argumentsMap, downloadManager2, sessionId, finalResult));
            }
        }
    }
}
