/*
 * Uploads one process's ULog files for one day. uploadLogs scans the client's log directory for
 * names that start with the upper-cased process name and the formatted date and end in ".ulog". If
 * nothing matches, the observer gets onSkip; otherwise each file gets its own copy of the shared
 * params and an onStart call. Each file is then renamed to a name built from client and device
 * fields plus a per-file time, and given a text header of task and device details when ULog is
 * enabled. Finally it is passed to UploadHelper.upload. Two tasks count as equal when their
 * process name and date match.
 */
package com.rallevo.uploader.client;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.uc.sdk.ulog.ULog;
import com.uc.sdk.ulog.UlogManager;
import com.rallevo.uploader.utils.CommonUtils;
import com.rallevo.uploader.utils.ULogFileCleanStrategy;
import com.rallevo.uploader.utils.ULogFileType;
import com.rallevo.uploader.utils.UploadHelper;

import observer.UploadObserver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 处理单进程单天内的上传任务
 */
public class ProcessUploadTask extends BaseUploadTask {

    /**
     * Stored upper-cased, so the prefix match, the "MAIN" check and equals all compare upper-case
     * names.
     */
    private final String processName;
    private final String dateText;
    /**
     * Directory path from UploadHelper.getLogDir; it is both where source files are found and
     * where the renamed files are placed.
     */
    private final String logDir;
    /**
     * Holds the files matched by the latest uploadLogs call; it is cleared and refilled each time
     * some match.
     */
    private final List<File> files = new ArrayList<>();

    /**
     * 初始化
     *
     * @param client        client
     * @param processName   processName
     * @param date          date
     * @param callbackProxy callbackProxy
     * @param beginHour     beginHour
     * @param endHour       endHour
     * @param extras        extras
     */
    public ProcessUploadTask(UploadClient client,
                             String processName,
                             Date date,
                             WeakReference<UploadObserver> callbackProxy, int beginHour, int endHour, Map<String, String> extras) {
        super(client, extras, callbackProxy);
        // A lower-case name such as "push" becomes "PUSH" here, so log files must carry the
        // upper-case name in their prefix to be found.
        this.processName = processName.toUpperCase();
        this.dateText = CommonUtils.formatDate(date);
        this.logDir = UploadHelper.getLogDir(client);
    }

    /**
     * 将本地的ULog日志上传到服务器
     */
    public void uploadLogs() {


        // 当天的ulog文件
        final List<File> logFiles = new ArrayList<File>();
        // Example: process "PUSH" gives the prefix "PUSH_" followed by dateText, and only names
        // with that start and a ".ulog" end are picked.
        final String prefix = processName + "_" + dateText;
        final File logDir = new File(this.logDir);

        if (logDir.exists()) {
            // listFiles can return null, for example on an I/O error, so that case is treated like
            // an empty directory.
            final File[] files = logDir.listFiles();

            if (null != files) {
                for (File file : files) {
                    String fileName = file.getName();

                    if (fileName.startsWith(prefix) && fileName.endsWith(".ulog")) {
                        logFiles.add(file);

                    }
                }
            }
        }

        // With nothing to send, the observer gets onSkip with the message under "wk_msg", and no
        // upload starts.
        if (logFiles.isEmpty()) {
            String msg = "no logs for process '" + processName + "' on " + dateText;

            this.params.put("wk_msg", msg);
            // 回调上传结果
            callbackProxy.onSkip(processName, dateText, this.params);
            ULog.w("ULog.UploadTask", msg);
            return;
        }

        this.files.clear();
        this.files.addAll(logFiles);

        // A tag from the client is used as trigger id only when params has no w_triggerid or an
        // empty one; a non-empty one already present is kept.
        if (!TextUtils.isEmpty(client.getTag())) {
            if (!this.params.containsKey("w_triggerid") || TextUtils.isEmpty(this.params.get("w_triggerid"))) {
                this.params.put("w_triggerid", client.getTag());
            }
        }

        // Starting at -1 lets the first file take the current second unchanged.
        long lastSecond = -1L;
        for (File log : logFiles) {
            // A copy per file, so wk_ulogFilename for one file does not leak into this.params or
            // into the next file's params.
            Map<String, String> params = new HashMap<>(this.params);

            params.put("wk_ulogFilename", log.getName());
            callbackProxy.onStart(processName, dateText, params);

            // 文件名
            StringBuilder newName = new StringBuilder().append(this.logDir).append("/");
            // Example: if the clock reads second 1000 for two files in a row, the first gets 1000
            // and the second max(1000, 1001) = 1001.
            long nowSecond = Math.max(System.currentTimeMillis() / 1000L, lastSecond + 1L);
            lastSecond = nowSecond;
            Date now = new Date(nowSecond * 1000L);
            // The day comes from the log's date and the clock part from now. Files handled within
            // the same second each get a later second so their time fields differ.
            String time = dateText + new SimpleDateFormat("HHmmss").format(now);
            String utdid = client.getUtdid();

            // Fields are joined with "_". A "/" in the utdid becomes "-", an empty utdid leaves an
            // empty field, and every space in the whole name becomes "-". The result always ends
            // with "_userlog.ulog".
            String mergedFilename = new StringBuilder().append(client.getAppKey()).append("_").append(client.getAppId()).append("_").append(client.getChannel()).append("_").append(client.getDeviceModel()).append("_").append(client.getOsVersion()).append("_").append(TextUtils.isEmpty(utdid) ? "" : utdid.replace("/", "-")).append("_").append(time).append("_").append(processName).append("_userlog.ulog").toString().replace(" ", "-");
            newName.append(mergedFilename);

            File mergedLogFile = new File(newName.toString());

            // The header below is written only when the renamed file exists.
            log.renameTo(mergedLogFile);
            if (UlogManager.isEnabled()) { // write head and clientinfo
                if (mergedLogFile.exists()) {
                    Context ctx = client.getContext();
                    String pn;
                    String psName = "MAIN";
                    // processName is upper-case, so only "MAIN" maps to the bare package name; any
                    // other process, such as "PUSH", maps to "<package>:push".
                    if (psName.equals(this.processName)) {
                        pn = ctx.getPackageName();
                    } else {
                        pn = ctx.getPackageName() + ":" + this.processName.toLowerCase();
                    }

                    // Insertion order fixes the order of the header lines. Keys from params that
                    // match a fixed key, such as "type", overwrite its value but keep its earlier
                    // position.
                    Map<String, String> head = new LinkedHashMap<String, String>(16);

                    head.put("section", "global_head,kv,1.0,linebreak");
                    head.put("type", "userlog");
                    head.put("wid", UUID.randomUUID().toString());
                    head.put("pkg", ctx.getPackageName());
                    head.put("pid", String.valueOf(android.os.Process.myPid()));
                    head.putAll(params);

                    String ver = "unknown";
                    String vcode = "0";

                    // If the package lookup throws, ver stays "unknown" and vcode "0".
                    try {
                        PackageManager packageManager = ctx.getPackageManager();
                        PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);

                        ver = packageInfo.versionName;
                        vcode = String.valueOf(packageInfo.versionCode);
                    } catch (Exception exception) {
                        // do nothing.
                    }

                    head.put("ver", ver);
                    head.put("vcode", vcode);

                    String pps = ctx.getApplicationInfo().processName;

                    // The process name built above is used unless it is empty, in which case the
                    // application's declared process name is used.
                    pps = TextUtils.isEmpty(pn) ? pps : pn;
                    head.put("ps", pps);
                    head.put("ctime", String.valueOf(System.currentTimeMillis()));

                    Map<String, String> clientInfo = new LinkedHashMap<String, String>();

                    clientInfo.put("section", "device_info,kv,1.0,linebreak");
                    clientInfo.put("fr", "android");
                    clientInfo.put("lang", Locale.getDefault().getLanguage());
                    clientInfo.put("brand", Build.BRAND);
                    clientInfo.put("model", Build.MODEL);
                    clientInfo.put("rom", Build.VERSION.RELEASE);
                    clientInfo.put("sdk", String.valueOf(Build.VERSION.SDK_INT));

                    DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

                    clientInfo.put("dsp_h", String.valueOf(dm.heightPixels));
                    clientInfo.put("dsp_w", String.valueOf(dm.widthPixels));
                    clientInfo.put("dsp_dpi", String.valueOf(dm.densityDpi));
                    // Scaled by 100 and printed as a float, so a density of 2.75 gives "275.0".
                    clientInfo.put("dsp_d", String.valueOf(dm.density * 100));
                    clientInfo.put("tzone", TimeZone.getDefault().getID());
                    clientInfo.put("stime", String.valueOf(System.currentTimeMillis()));

                    // total memory
                    long tmem = 0L;
                    try {
                        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

                        am.getMemoryInfo(memoryInfo);
                        // Bytes to MiB by integer division, so 4294967296 bytes gives 4096. Any
                        // exception leaves tmem at 0; amem below follows the same rule.
                        tmem = memoryInfo.totalMem / (1024 * 1024);
                    } catch (Exception exception) {
                        // do nothing.
                    }

                    clientInfo.put("tmem", String.valueOf(tmem));

                    // available memory
                    long amem = 0;
                    try {
                        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

                        am.getMemoryInfo(memoryInfo);
                        amem = memoryInfo.availMem / (1024 * 1024);
                    } catch (Exception exception) {
                        // do nothing.
                    }

                    clientInfo.put("amem", String.valueOf(amem));

                    // network type
                    String netType = "unknown";

                    // The network type is "denied" without ACCESS_NETWORK_STATE and "disconnected"
                    // for an inactive connection. It is "wifi" or "mobile" by type name, and
                    // "unknown" with no active network or any other type.
                    if (ctx.getPackageManager()
                            .checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, ctx.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                        netType = "denied";
                    } else {
                        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

                        if (null != activeNetInfo) {
                            if (!activeNetInfo.isConnected()) {
                                netType = "disconnected";
                            } else {
                                String t = activeNetInfo.getTypeName();

                                if (!TextUtils.isEmpty(t)) {
                                    // the system reports the type name in upper case ("WIFI", "MOBILE")
                                    if ("wifi".equalsIgnoreCase(t)) {
                                        netType = "wifi";
                                    } else if ("mobile".equalsIgnoreCase(t)) {
                                        netType = "mobile";
                                    }
                                }
                            }
                        }
                    }

                    clientInfo.put("net", netType);

                    StringBuilder sb = new StringBuilder(64);

                    // The header is a star line, then the head lines as "key:value", a dashed
                    // separator, the device lines, and another separator. It ends by opening a
                    // "text_data" section.
                    sb.append("*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n");

                    for (Map.Entry<String, String> entry : head.entrySet()) {
                        sb.append(entry.getKey());
                        sb.append(':');
                        sb.append(entry.getValue());
                        sb.append('\n');
                    }

                    sb.append("\n--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");

                    for (Map.Entry<String, String> entry : clientInfo.entrySet()) {
                        sb.append(entry.getKey());
                        sb.append(':');
                        sb.append(entry.getValue());
                        sb.append('\n');
                    }

                    sb.append("\n--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\nsection:text_data,text,1.0,\n");

                    // Runs only when ULog is enabled and the renamed file exists; otherwise the
                    // file is uploaded without this header.
                    UlogManager.getInstance().writeTextData(sb.toString(), mergedLogFile.getAbsolutePath());
                }
            }

            // Each file is uploaded on its own with its per-file params, the process name,
            // dateText and the DELETE_WHEN_SUCCESS clean strategy.
            ULog.w("ULog.UploadTask", "begin to upload file " + mergedLogFile.getName() + ", origin name is " + log.getName());

            // 上传log
            UploadHelper.upload(
                    ULogFileType.STANDARD_ITRACE_LOG,
                    mergedLogFile,
                    client,
                    callbackProxy,
                    processName,
                    dateText,
                    params,
                    ULogFileCleanStrategy.DELETE_WHEN_SUCCESS
            );
        }
    }

    /**
     * Only processName and dateText are compared. Tasks for the same process and day are equal
     * even when their hour ranges or extras differ, and "main" and "MAIN" match because both are
     * stored upper-case.
     */
    @Override
    public boolean equals(Object o) {
        boolean eq = this == o;

        if (!eq && (o instanceof ProcessUploadTask)) {
            ProcessUploadTask task = (ProcessUploadTask) o;

            eq = processName.equals(task.processName) && dateText.equals(task.dateText);
        }

        return eq;
    }
}
