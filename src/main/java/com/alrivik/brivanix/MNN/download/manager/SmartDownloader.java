/*
 * Downloads a model file through the shared feature download manager and turns its per-task
 * callbacks into progress updates, results and a stat event. startDownload stamps the request's
 * start time, builds a background FeatureDownloadTask that carries the one shared listener, and
 * hands it to the manager. The listener looks the request up by netId on every callback. Success
 * and failure both build a DownloadResult and pass it to reportDownload before notifyResult, so
 * the stat event is logged before the result goes on. A rejected addTask is routed through the
 * same onFail path with code -1.
 */
package com.alrivik.brivanix.MNN.download.manager;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.download.DownloadManager2;
import com.alrivik.feature.download.DownloadManagerHolder;
import com.alrivik.feature.download.DownloadManagerImpl;
import com.alrivik.feature.download.DownloadStateListener;
import com.alrivik.feature.download.FeatureDownloadTask;
import com.alrivik.feature.download.Priority;

import logging.Logger2;
import appstatus.AppStatusHelper;

import java.util.HashMap;
import java.util.Locale;

class SmartDownloader extends MNNBaseDownloader {
    /**
     * Report counter per request name, shared by every instance in the process and never cleared;
     * the first report for a name gets d_time 1, the next gets 2, and so on.
     */
    private static final HashMap<String, Integer> downloadCounts = new HashMap<>();
    // 将netId 和 request绑定，通过不同的netId去匹配回调
    private final DownloadStateListener listener = new DownloadStateListener() {
        @Override
        public void onStart(int netId, long requestId) {
            DownloadRequest2 request = getRequest(netId);
            new StringBuilder("SmartDownloader : net ").append(request.name).append(" start download ");
        }

        @Override
        public void onProgress(int netId, long bytesLoaded, long bytesTotal) {
            DownloadRequest2 request = getRequest(netId);
            // Percent of bytes received, truncated toward zero: 512 of 2048 bytes gives 25.
            int progress = (int) (bytesLoaded / (double) bytesTotal * 100);
            String.format(Locale.CHINA, "SmartDownloader : net %s progress : %d ", request.name, progress);
            notifyProgress(netId, progress);
        }

        @Override
        public void onSuccess(int netId, String taskId, @Nullable String userData) {
            DownloadRequest2 request = getRequest(netId);
            new StringBuilder("SmartDownloader : net ").append(request.name)
                    .append(" download success : ").append(userData).append(" ");
            DownloadResult result = new DownloadResult();
            result.success = true;
            result.statParams.put("dl_success", "1");
            // Elapsed milliseconds since startDownload set request.startTime, so startDownload
            // must have run for this request before the callback arrives.
            result.statParams.put("dl_time", String.valueOf(System.currentTimeMillis() - request.startTime));
            reportDownload(request, result);
            notifyResult(netId, result);
        }

        @Override
        public void onRetry(int netId) {
            DownloadRequest2 request = getRequest(netId);
            Log.e("model_downloader", "SmartDownloader : net " + request.name + " retry ");

        }

        @Override
        public void onFail(int netId, int errorCode, String errorMessage) {
            DownloadRequest2 request = getRequest(netId);
            DownloadResult result = new DownloadResult();
            result.success = false;
            result.errorCode = String.valueOf(errorCode);
            result.errorMessage = errorMessage;
            Log.e("model_downloader", "SmartDownloader : net " + request.name +
                    " download fail : code:" + result.errorCode + " message:" + result.errorMessage + "  ");
            result.statParams.put("dl_success", "0");
            result.statParams.put("dl_time", String.valueOf(System.currentTimeMillis() - request.startTime));
            if (!TextUtils.isEmpty(errorMessage)) {
                // Whitespace and commas are stripped before the message enters the stat map, so
                // "time out, retry" is stored as "timeoutretry".
                result.statParams.put("dl_msg", errorMessage.replaceAll("\\s|,", ""));
            }
            reportDownload(request, result);
            notifyResult(netId, result);
        }
    };

    public SmartDownloader(@NonNull String targetMD5, @NonNull String targetUrl) {
        super(targetMD5, targetUrl);
    }

    @Override
    public void startDownload(DownloadRequest2 request) {
        // Set before the task is built so that dl_time in both onSuccess and onFail measures from
        // this point.
        request.startTime = System.currentTimeMillis();
        FeatureDownloadTask.FeatureDownloadTaskBuilder builder = new FeatureDownloadTask.FeatureDownloadTaskBuilder();
        builder.setUrl(request.url);
        builder.setId(request.id);
        builder.setBackground();
        builder.setHeaders(null);
        // Maps the numeric priority: 10 gives HIGH, 0 gives LOW, and any other value, such as 5,
        // gives NORMAL.
        builder.setPriority(request.priority == 10 ? Priority.HIGH : request.priority == 0 ? Priority.LOW : Priority.NORMAL);
        builder.setSavePath(request.savePath);
        builder.setFileName(request.fileName);
        builder.setListener(listener);
        FeatureDownloadTask task = builder.build();
        DownloadManager2 downloadManager = DownloadManagerHolder.getInstance().getManager();

        final int taskId = task.getTaskId();
        // If a task with the same id is already in the manager, the request is dropped here: no
        // task is added and no listener callback fires for it.
        boolean taskExist = ((DownloadManagerImpl) downloadManager).hasTask(taskId);
        if (taskExist) {
            Logger2.fail("should not happen");
            return;
        }
        final int netId = ((DownloadManagerImpl) DownloadManagerHolder.getInstance().getManager()).addTask(task);
        // addTask returns -1 when it does not take the task; the failure then goes through onFail
        // with code -1, so stats and result notification run as they do for a network failure.
        if (netId == -1) {
            Log.e("model_downloader", request.name + " start download fail");
            listener.onFail(request.id, -1, "start download fail");
        }
    }

    static void reportDownload(DownloadRequest2 request, DownloadResult result) {
        HashMap<String, String> map = new HashMap<>();
        // Merge order matters: request.statParams overwrite result keys of the same name, and the
        // fixed keys put below overwrite both.
        map.putAll(result.statParams);
        map.putAll(request.statParams);
        map.put("url", request.url);
        map.put("name", request.name);
        Integer count = downloadCounts.get(request.name);
        int times = count == null ? 1 : count + 1;
        downloadCounts.put(request.name, times);
        map.put("d_time", String.valueOf(times));
        // af_start_up is SystemClock.elapsedRealtime minus RuntimeSettings.sFirstDrawTime, so the
        // value only makes sense if that field was taken from the same clock.
        map.put("af_start_up", String.valueOf(SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime));
        map.put("update_type", String.valueOf(AppStatusHelper.getUpdateType()));
        StatAgent.onEvent(null, 19999, "smart_downloader", null, null, null, map);
    }
}
