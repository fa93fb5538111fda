package com.rallevo.uploader.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.rallevo.uploader.utils.CommonUtils;
import com.rallevo.uploader.utils.UploadHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import observer.UploadObserver;
import upload.BizFileFinder;
import upload.UploadConfig;
import upload.UploadScheduler;
import uploadtask.UploadTask;

/**
 * 客户端SDK日志上传功能.
 * 初始化成功之后，可以通过{@link #uploadULogEntry(UploadParams)}上传日志
 */
public class UploadClient {
    private final Context context;
    private final String appKey;
    private final String deviceModel;
    private final String osVersion;
    private String userId;
    private final List<BizFileFinder> bizFinders   = new ArrayList<BizFileFinder>();
    private final String              channel;
    private final String              appId;
    private final Map<String, String> extraParams;
    private final Executor            executor;
    private final ArrayList<BaseUploadTask> activeTasks;
    private final UploadConfig uploadConfig;

    private String                                 tag;
    private WeakReference<UploadObserver> callbackRef = new WeakReference<>(null);
    private String utdid;
    private UploadTask uploadTask;

    /**
     * 获取客户端标识
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取渠道标识
     */
    public String getChannel() {
        return channel;
    }

    /**
     * 获取程序上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取用户标识
     */
    public String getTag() {
        return tag;
    }

    public UploadObserver getCallback() {
        return callbackRef == null ? null : callbackRef.get();
    }

    /**
     * 额外的标识
     */
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 获取设备型号
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public UploadConfig getUploadConfig() {
        return uploadConfig;
    }

    public String getUtdid() {
        return utdid;
    }

    void reportStatus(String process, String status, String taskId, String triggerId, Date date) {
        UploadObserver userCallback = getCallback();
        if (userCallback != null) {
            HashMap<String, String> params = new HashMap<>();

            params.put("w_taskid", taskId);
            params.put("w_triggerid", triggerId);

            params.put("wk_msg", status);
            params.put("utdid", utdid);
            userCallback.onStatus(process, CommonUtils.formatDate(date), params);
        }
    }

    void reportFailure(String taskId, String triggerId, String msg) {
        UploadObserver userCallback = getCallback();
        if (userCallback != null) {
            userCallback.onFailure(taskId, triggerId, utdid, msg);
        }
    }

    /**
     * 设置用户标识
     *
     * @param tag 用户标识
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 设置上传结果回调
     *
     * @param callback
     */
    public void setCallback(UploadObserver callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    /**
     * 设置用户标识
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 额外的标识，以"k=v&k2=v2"的形式给出，逐个加入extraParams（覆盖同名的值）
     */
    public void setExtraParam(String paramStr) {
        if (TextUtils.isEmpty(paramStr) || extraParams == null) {
            return;
        }
        for (String pair : paramStr.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                extraParams.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
    }

    public UploadTask getUploadTask() {
        return uploadTask;
    }

    public void setUploadTask(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    /**
     * 设置UTDID，同时更新extraParams中已有的utdid
     *
     * @param utdid
     */
    public void setUtdid(String utdid) {
        if (TextUtils.isEmpty(utdid)) {
            return;
        }
        this.utdid = utdid;
        if (this.extraParams != null) {
            // 重置extraParams中utdid
            if (extraParams.containsKey("utdid")) {
                extraParams.put("utdid", utdid);
            }
        }
    }

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param _appKey      业务唯一标识
     * @param _userId      用户标识
     * @param _appId       客户端标识
     * @param _deviceId    设备标识
     * @param _deviceName  设备名称
     * @param _channel     渠道标识
     * @param _utdid       utdid
     * @param extraParams  额外的标识，以Key、Value的形式传递
     * @param debugMode    是否为调试模式
     * @param uploadConfig 上传配置
     */
    public UploadClient(
            final Context context,
            final String _appKey,
            final String _userId,
            final String _appId,
            final String _deviceId,
            final String _deviceName,
            final String _channel,
            final String _utdid,
            final Map<String, String> extraParams,
            final boolean debugMode,
            final UploadConfig uploadConfig) {
        super();
        this.context = context;
        appKey = _appKey;
        appId = _appId;
        channel = _channel;
        utdid = _utdid;
        this.extraParams = extraParams;

        userId = _userId;
        String model = Build.MODEL;
        deviceModel = TextUtils.isEmpty(model) ? "unknown" : model;
        String version = Build.VERSION.RELEASE;
        osVersion = !TextUtils.isEmpty(version) ? version : "unknown";

        executor = Executors.newSingleThreadExecutor();
        activeTasks = new ArrayList<>();

        this.uploadConfig = uploadConfig;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                UploadScheduler.forClient(UploadClient.this).start();
                            }
                        });
                        return false;
                    }
                });
            }
        });
    }

    static void removeTask(UploadClient client, BaseUploadTask task) {
        synchronized (client.activeTasks) {
            client.activeTasks.remove(task);
        }
    }

    private boolean containsTask(BaseUploadTask task) {
        synchronized (activeTasks) {
            for (BaseUploadTask rawtask : activeTasks) {
                if (rawtask.equals(task)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void uploadULog(final String process, final Date date, UploadObserver callback, int beginHour, int endHour, Map<String, String> extras) {
        if (date == null || TextUtils.isEmpty(process)) {
            ULog.e("ULog.UploadClient", "uploadULog, param should not be null.");
            return;
        }
        final WeakReference<UploadObserver> callbackRef = callback != null
                ? new WeakReference<>(callback)
                : this.callbackRef;
        final ProcessUploadTask task = new ProcessUploadTask(UploadClient.this, process, date, callbackRef, beginHour, endHour, extras);
        task.finishListener = new BaseUploadTask.TaskFinishListener() {
            @Override
            public void onFinished(BaseUploadTask task) {
                removeTask(UploadClient.this, task);
            }
        };
        if (containsTask(task)) {
            if (callbackRef.get() != null) {
                callbackRef.get().onSkip(process, CommonUtils.formatDate(date), task.params);
            }
        } else {
            synchronized (UploadClient.this.activeTasks) {
                UploadClient.this.activeTasks.add(task);
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    task.uploadLogs();
                }
            });
        }
    }

    /**
     * 添加业务定制文件查找器
     *
     * @param finder
     */
    public void addBizFinder(BizFileFinder finder) {
        bizFinders.add(finder);
    }

    /**
     * 上传条目
     *
     * @param request 上传条目
     */
    public void uploadULogEntry(final UploadParams request) {
        boolean onlyWifi = request.hasNetworkFilter();
        String triggerId = request.triggerId;
        String taskId = request.taskId;
        if (onlyWifi) {
            ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                ULog.w("ULog.UploadClient", "uploadULogEntry. only with wifi, just return");
                reportFailure(taskId, triggerId, "upload_condition_not_match(only_wifi)");
                return;
            }
        }

        int oldDateOffset = request.dayOffset;
        Date oldDate = request.date; // 原始日期
        boolean hasLogsDoUpload = false;
        for (int i = 0; i <= oldDateOffset; i++) {
            int maxDays = CommonUtils.MAX_DAYS;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(oldDate);
            calendar.add(Calendar.DAY_OF_MONTH, i);
            Date day = calendar.getTime();
            int beginHour = 0;
            int endHour = 24;

            if (i == 0) {
                beginHour = request.beginHour;
            }
            if (i == oldDateOffset) {
                endHour = request.endHour;
            }
            HashSet<String> logProcessListInFolder = new HashSet<>();
            String logDirPath = UploadHelper.getLogDir(this);
            String matchKey = "_" + CommonUtils.formatDate(day);
            // 遍历logs
            File file = new File(logDirPath);
            if (file.exists()) {
                // 遍历文件列表
                for (File fileItem : file.listFiles()) {
                    String filename = fileItem.getName();
                    int matchKeyPos = filename.indexOf(matchKey);
                    int processNamePos = filename.indexOf('_');
                    if (matchKeyPos > 0 && matchKeyPos == processNamePos && filename.endsWith(".ulog")) {
                        String processName = filename.substring(0, matchKeyPos);
                        logProcessListInFolder.add(processName);
                    }
                }
            }

            if (logProcessListInFolder.isEmpty()) {
                String status = "no logs for all process on " + CommonUtils.formatDate(day);
                ULog.w("ULog.UploadClient", status + ", process: ALL, date:" + CommonUtils.formatDate(day));
                String triggerId2 = request.triggerId;
                reportStatus("ALL", status, request.taskId, triggerId2, day);
            } else {
                Set<String> processes = request.tags;
                if (processes == null || processes.isEmpty()) {
                    // 没有进程，则表示全部上传
                    ULog.w("ULog.UploadClient", "try to upload all process");
                    for (String process : logProcessListInFolder) {
                        ULog.w("ULog.UploadClient", "try to upload ulog of process '%s'", process);
                        hasLogsDoUpload = true;
                        uploadULog(process, day, null, beginHour, endHour, request.extras);
                    }
                    continue;
                }
                for (String process : processes) {
                    if (logProcessListInFolder.contains(process.toUpperCase())) {
                        ULog.w("ULog.UploadClient", "try to upload ulog of process '%s'", process);
                        hasLogsDoUpload = true;
                        uploadULog(process, day, null, beginHour, endHour, request.extras);
                    } else {
                        ULog.w("ULog.UploadClient", "no Logs to of process '%s' to upload", process);
                        String oStatus = "no logs for process '" + process + "" + CommonUtils.formatDate(day);
                        reportStatus(process, oStatus, request.taskId, request.triggerId, day);
                    }
                }
            }
        }
        if (!hasLogsDoUpload) {
            String msg = "no logs were found from " + CommonUtils.formatDate(oldDate);
            if (oldDateOffset > 0) {
                msg += " and for the following " + oldDateOffset + " days";
            }
            reportFailure(taskId, triggerId, msg);
        }
        if (request.deleteAfterUpload) {
            WeakReference<UploadObserver> callbackRef = this.callbackRef;
            for (BizFileFinder f : bizFinders) {
                final BizUploadTask t = new BizUploadTask(f, this, request, callbackRef);
                t.finishListener = new UploadClientListener(this);
                if (containsTask(t)) {
                    if (callbackRef.get() != null) {
                        callbackRef.get().onSkip("", "", t.params);
                    }
                    return;
                } else {
                    synchronized (UploadClient.this.activeTasks) {
                        activeTasks.add(t);
                    }
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            t.upload();
                        }
                    });
                }
            }
        }
        return;
    }
}
