/*
 * Reports Chrome DevTools Protocol task and error events. Each report method checks the stat
 * switch in Settings on the caller's thread. When the switch is on, the method builds a stat
 * object from its arguments and posts it to TaskRunner, so the caller does not wait for the
 * report. The event names, TaskKeys, ErrorKeys and Result hold the strings used for these events.
 */
package com.uc.compass.stat;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;

/**
 * CDP (Chrome DevTools Protocol) 相关统计上报.
 */
public class CdpStats {

    /** 任务统计事件. */
    public static final String EV_TASK = "cmp_cdp_task";
    /** Attach失败. */
    public static final String EV_ATTACH_FAIL = "cmp_cdp_att_err";
    /** 命令执行失败. */
    public static final String EV_CMD_FAIL = "cmp_cdp_cmd_err";
    /** 消息处理失败 */
    public static final String EV_MSG_FAIL = "cmp_cdp_msg_err";
    /** Target失败 */
    public static final String EV_TARGET_FAIL = "cmp_cdp_tgt_err";
    /** WebView失败 */
    public static final String EV_WEBVIEW_FAIL = "cmp_cdp_wv_err";

    /**
     * 任务统计的Key
     * 最终结果 res 的可选值参考 {@link CdpStats.Result}
     */
    public interface TaskKeys {
        /** 任务组ID. */
        String GROUP_ID = "gid";
        /** 时长. */
        String DURATION = "dur";
        /** 嵌入数量. */
        String EMBED_COUNT = "emb_cnt";
        /** Host 列表. */
        String HOST_LIST = "hosts";
        /** 目标的数量. */
        String TARGET_COUNT = "tgt_cnt";
        /** 后台时长 */
        String BACKGROUND_DURATION = "bg_dur";
        /** 最终结果, 参考 {@link CdpStats.Result} */
        String RESULT = "res";
    }

    /**
     * 错误统计的Key.
     */
    public interface ErrorKeys {
        /** 当前访问的页面URL */
        String URL = "url";
        /** 错误所对应的CDP命令 */
        String METHOD = "mtd";
        /** 任务组ID */
        String GROUP_ID = "gid";
        /** 错误信息 */
        String ERROR = "err";
        /** HOST */
        String HOST = "host";
        /** TargetId */
        String TARGET_ID = "tid";
    }

    /**
     * Values for TaskKeys.RESULT; reportTaskEnd passes its result argument on without checking it
     * against this list.
     */
    public interface Result {
        /** 开始 */
        String START = "start";
        /** 进入前台 */
        String FOREGROUND = "foreground";
        /** 已在后台 */
        String BACKGROUND = "background";
        /** 成功 */
        String SUCCESS = "success";
        /** 崩溃 */
        String CRASHED = "crashed";
        /** 检查点 */
        String CHECKPOINT = "checkpoint";
    }

    /**
     * Never returns null. It gives an empty string for an empty url, for a url without a host such
     * as "/path", and for any exception during parsing, so the result can be used directly as a
     * HOST value.
     */
    public static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String host = Uri.parse(url).getHost();
            return TextUtils.isEmpty(host) ? "" : host;
        } catch (Exception e) {
            Log.w("CdpStats", "Failed to extract host from url: " + url);
            return "";
        }
    }

    /**
     * Queried on every report call rather than cached here.
     */
    public static boolean isStatEnabled() {
        return Settings.getInstance().getBoolean("cps_stat_mos");
    }

    public static void reportAttachFail(String pageUrl) {
        // When disabled, returns before any stat object is created. Otherwise the object captures
        // the current arguments and is handled later on the task runner.
        if (!isStatEnabled()) return;
        TaskRunner.postTask(new AttachErrorStat(pageUrl));
    }

    public static void reportTaskStart(String groupId) {
        if (!isStatEnabled()) return;
        TaskRunner.postTask(new CdpTaskStartStat(groupId));
    }

    /**
     * Foreground, background and end reports carry the same task metrics; hostSet is one string,
     * not a collection.
     */
    public static void reportTaskForeground(String groupId, long duration, int embedCount, String hostSet, int targetCount, long backgroundDuration) {
        if (!isStatEnabled()) return;
        TaskRunner.postTask(new ForegroundTaskStat(groupId, duration, embedCount, hostSet, targetCount, backgroundDuration));
    }

    public static void reportTaskBackground(String groupId, long duration, int embedCount, String hostSet, int targetCount, long backgroundDuration) {
        if (!isStatEnabled()) return;
        TaskRunner.postTask(new BackgroundTaskStat(groupId, duration, embedCount, hostSet, targetCount, backgroundDuration));
    }

    /**
     * Takes the same metrics as the foreground and background reports, plus a result string for
     * the RESULT key.
     */
    public static void reportTaskEnd(String groupId, long duration, int embedCount, String hostSet, int targetCount, long backgroundDuration, String result) {
        if (!isStatEnabled()) return;
        TaskRunner.postTask(new TaskResultStat(groupId, duration, embedCount, hostSet, targetCount, backgroundDuration, result));
    }

    public static void reportCmdFail(String pageUrl, String method, String error, String groupId) {
        if (!isStatEnabled()) return;
        TaskRunner.postTask(new CommandErrorStat(pageUrl, method, error, groupId));
    }

    public static void reportTargetFail(String host, String targetId) {
        if (!isStatEnabled()) return;
        TaskRunner.postTask(new TargetErrorStat(host, targetId));
    }

    /**
     * Message and WebView failures carry error details but no group id, unlike reportCmdFail.
     */
    public static void reportMsgFail(String host, String message, String error) {
        if (!isStatEnabled()) return;
        TaskRunner.postTask(new MessageErrorStat(host, message, error));
    }

    public static void reportWebViewFail(String url, String method, String error) {
        if (!isStatEnabled()) return;
        TaskRunner.postTask(new WebViewErrorStat(url, method, error));
    }

}
